/*
 * Process-wide holder of session state that screens reach through the static instance. reset and
 * readFromFile replace that instance with a new object, so code should call getInstance again
 * rather than keep an old reference. writeToFile serializes the whole object graph to
 * DataCache.ser in the app cache directory, and readFromFile reads it back. Both need every stored
 * value to be Serializable.
 */
package com.zentalix.rock.gdtraffic.vo;

import com.zentalix.rock.gdtraffic.activity.RockApplication;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.FindproductlistResp;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.GetgasstationResp;
import com.zentalix.zb.http.vo.GetparkinglotResp;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.http.vo.TrafficinfoResp;
import com.zentalix.zb.http.vo.UserInfoResp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 数据缓存: 登录用户, 基础信息, 当前城市的业务数据和各页面的当前选择.
 * 进程被回收前可写入缓存文件, 再由readFromFile恢复
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class DataCache implements Serializable {

	// Not final, because reset and readFromFile swap it.
	private static DataCache instance = new DataCache();

	// Transient because an ObjectOutputStream cannot be serialized. It is open only between
	// createCacheFile and the close in writeToFile.
	private transient ObjectOutputStream outStream;

	private GetbaseinfoResp baseinfo;
	private String applicationIdUrl;
	/** 登录用户; 登录前为空用户(没有帐号和令牌) */
	private User loginUser = new User();
	private UserInfoResp currentUserInfoResp;
	private Vector products = new Vector();
	private Vector myDevices = new Vector();
	private FindproductlistResp defautFindproductlistResp;
	private FindproductlistResp currentFindproductlistResp;
	private ProductDatas groups = new ProductDatas();
	private ProductDatas devices = new ProductDatas();
	private ProductDatas gasstations = new ProductDatas();
	private ProductDatas parkinglots = new ProductDatas();
	private HashMap<String, Vector<MediaServerlistResp>> currentAccoutMediaServers = new HashMap<String, Vector<MediaServerlistResp>>();
	private HashMap<String, Object> currentCallTaxiInfo = new HashMap<String, Object>();
	private DevicelistResp currentPalyDevice;
	private GetgasstationResp currentGasstationResp;
	private GetparkinglotResp currentParkinglotResp;
	private String currentParkinglotGroupName;
	private TrafficinfoResp currentTrafficinfo;

	public static DataCache getInstance() {
		return instance;
	}

	/**
	 * 清空业务数据, 保留登录用户(及其用户信息)和基础信息
	 */
	public void reset() {
		// A new object returns every field not copied below to its initial value. Products and the
		// four ProductDatas become empty, and the current selections become null.
		DataCache fresh = new DataCache();
		fresh.baseinfo = baseinfo;
		fresh.applicationIdUrl = applicationIdUrl;
		fresh.loginUser = loginUser;
		fresh.currentUserInfoResp = currentUserInfoResp;
		// Objects that already hold the old instance keep seeing the old data.
		instance = fresh;
	}

	public String print() {
		// Log summary: appid, user name, and the counts of products, groups, devices, gas stations
		// and parking lots.
		return "DataCache[baseinfo=" + (baseinfo == null ? null : baseinfo.getAppid()) + ", user="
				+ (loginUser == null ? null : loginUser.getUsername()) + ", products=" + products.size() + ", groups="
				+ groups.datas.size() + ", devices=" + devices.datas.size() + ", gasstations=" + gasstations.datas.size()
				+ ", parkinglots=" + parkinglots.datas.size() + "]";
	}

	private static File cacheFile() {
		// The file lives in RockApplication's cache directory, so that instance must exist.
		return new File(RockApplication.getInstance().getCacheDir(), "DataCache.ser");
	}

	public void deleteCacheFile() {
		// The result of delete is ignored; a missing file is not an error.
		cacheFile().delete();
	}

	public void createCacheFile() throws IOException {
		// FileOutputStream truncates any existing cache file, so the next write replaces the old
		// content.
		outStream = new ObjectOutputStream(new FileOutputStream(cacheFile()));
	}

	public ObjectOutputStream getOutStream() throws IOException {
		if (outStream == null) {
			createCacheFile();
		}
		return outStream;
	}

	public void writeToFile() throws IOException {
		// Serializes this object. If any reachable value is not Serializable, writeObject throws
		// NotSerializableException.
		getOutStream().writeObject(this);
		outStream.close();
		// Clearing the stream makes the next write reopen and truncate the file, so the file holds
		// a single object.
		outStream = null;
	}

	public static void readFromFile() throws IOException, ClassNotFoundException {
		// Throws FileNotFoundException, which is an IOException, when no cache file exists. On any
		// failure instance is left unchanged.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(cacheFile()));
		try {
			instance = (DataCache) in.readObject();
		} finally {
			in.close();
		}
	}

	public GetbaseinfoResp getBaseinfo() {
		return baseinfo;
	}

	public void setBaseinfo(GetbaseinfoResp baseinfo) {
		this.baseinfo = baseinfo;
	}

	public String getApplicationIdUrl() {
		return applicationIdUrl;
	}

	public void setApplicationIdUrl(String applicationIdUrl) {
		this.applicationIdUrl = applicationIdUrl;
	}

	public User getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(User loginUser) {
		this.loginUser = loginUser;
	}

	public UserInfoResp getCurrentUserInfoResp() {
		return currentUserInfoResp;
	}

	public void setCurrentUserInfoResp(UserInfoResp currentUserInfoResp) {
		this.currentUserInfoResp = currentUserInfoResp;
	}

	public List<FindproductlistResp> getProducts() {
		// Returns the stored Vector itself, so changes made through it change the cache.
		return products;
	}

	public void setProducts(Vector products) {
		this.products = products;
	}

	public List getMyDevices() {
		return myDevices;
	}

	public void setMyDevices(Vector myDevices) {
		this.myDevices = myDevices;
	}

	public FindproductlistResp getDefautFindproductlistResp() {
		return defautFindproductlistResp;
	}

	public void setDefautFindproductlistResp(FindproductlistResp defautFindproductlistResp) {
		this.defautFindproductlistResp = defautFindproductlistResp;
	}

	/**
	 * 切换过城市时为所选城市, 否则为登录时的默认城市
	 */
	public FindproductlistResp getCurrentFindproductlistResp() {
		// Example: after login only the default is set, so the default is returned. Once a city is
		// set through setCurrentFindproductlistResp, that city is returned until it is set back to
		// null.
		return currentFindproductlistResp != null ? currentFindproductlistResp : defautFindproductlistResp;
	}

	public void setCurrentFindproductlistResp(FindproductlistResp currentFindproductlistResp) {
		this.currentFindproductlistResp = currentFindproductlistResp;
	}

	public ProductDatas getGroups() {
		return groups;
	}

	public ProductDatas getDevices() {
		return devices;
	}

	public ProductDatas getGasstations() {
		return gasstations;
	}

	public ProductDatas getParkinglots() {
		return parkinglots;
	}

	public HashMap<String, Vector<MediaServerlistResp>> getCurrentAccoutMediaServers() {
		return currentAccoutMediaServers;
	}

	public HashMap<String, Object> getCurrentCallTaxiInfo() {
		return currentCallTaxiInfo;
	}

	public DevicelistResp getCurrentPalyDevice() {
		return currentPalyDevice;
	}

	public void setCurrentPalyDevice(DevicelistResp currentPalyDevice) {
		this.currentPalyDevice = currentPalyDevice;
	}

	public GetgasstationResp getCurrentGasstationResp() {
		return currentGasstationResp;
	}

	public void setCurrentGasstationResp(GetgasstationResp currentGasstationResp) {
		this.currentGasstationResp = currentGasstationResp;
	}

	public GetparkinglotResp getCurrentParkinglotResp() {
		return currentParkinglotResp;
	}

	public void setCurrentParkinglotResp(GetparkinglotResp currentParkinglotResp) {
		this.currentParkinglotResp = currentParkinglotResp;
	}

	public String getCurrentParkinglotGroupName() {
		return currentParkinglotGroupName;
	}

	public void setCurrentParkinglotGroupName(String currentParkinglotGroupName) {
		this.currentParkinglotGroupName = currentParkinglotGroupName;
	}

	public TrafficinfoResp getCurrentTrafficinfo() {
		return currentTrafficinfo;
	}

	public void setCurrentTrafficinfo(TrafficinfoResp currentTrafficinfo) {
		this.currentTrafficinfo = currentTrafficinfo;
	}

	/**
	 * 某个城市(产品)的一类业务数据
	 */
	public static class ProductDatas implements Serializable {
		/**
		 * The product these datas belong to.
		 */
		private FindproductlistResp product;
		/**
		 * The element type depends on the holder: devices holds DevicelistResp and parkinglots
		 * holds GetparkinglotResp, as the map overlays cast them.
		 */
		private Vector datas = new Vector();

		public FindproductlistResp getProduct() {
			return product;
		}

		public void setProduct(FindproductlistResp product) {
			this.product = product;
		}

		public List getDatas() {
			return datas;
		}

		public void setDatas(Vector datas) {
			this.datas = datas;
		}
	}
}
