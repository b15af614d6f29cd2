/*
 * Derives table SQL from a class by reflection. getInstance ignores the context and returns the
 * one shared instance.
 */
package com.zentalix.rock.gdtraffic.vo;

import android.content.Context;

import com.zentalix.rock.gdtraffic.sqllite.DB;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * VO缓存表: 每个VO类一张表, 表名为类名, 类中声明的每个字段一列
 */
public class CacheHelper {

	private static CacheHelper instance = new CacheHelper();

	public static CacheHelper getInstance(Context context) {
		return instance;
	}

	public String getCreateSql(Class clazz) {
		// Example: class Foo with non-static fields a and b gives CREATE_TABLE followed by Foo(a
		// VARCHAR, b VARCHAR). Inherited fields are left out, and a class with no fields gives
		// Foo().
		StringBuilder sql = new StringBuilder(DB.CREATE_TABLE).append(clazz.getSimpleName()).append("(");
		String split = "";
		for (Field f : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				sql.append(split).append(f.getName()).append(" VARCHAR");
				split = ", ";
			}
		}
		return sql.append(")").toString();
	}

	public String getDropSql(Class clazz) {
		// Only the simple name is used, so classes with the same simple name in different packages
		// map to one table.
		return DB.DROP_TABLE + clazz.getSimpleName();
	}
}
