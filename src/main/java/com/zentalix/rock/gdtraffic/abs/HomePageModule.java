/*
 * Abstract base for a home-page entry. It holds the button, an image resource id and a display
 * name, all given at construction, and leaves each subclass to supply the click behaviour through
 * doClickAction.
 */
package com.zentalix.rock.gdtraffic.abs;

import android.widget.Button;

/**
 * 首页模块: 按钮, 图标和名称, 点击时执行的动作
 */
public abstract class HomePageModule {
	private Button moduleButton;
	private int moduleImage;
	private String moduleName;

	public HomePageModule(Button moduleButton, int moduleImage, String moduleName) {
		this.moduleButton = moduleButton;
		this.moduleImage = moduleImage;
		this.moduleName = moduleName;
	}

	public abstract void doClickAction();

	/**
	 * 长按动作, 返回是否已处理; 默认不处理
	 */
	public boolean doLongClickAction() {
		return false;
	}

	public Button getModuleButton() {
		return moduleButton;
	}

	public int getModuleImage() {
		return moduleImage;
	}

	public String getModuleName() {
		return moduleName;
	}
}
