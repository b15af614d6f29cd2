/*
 * Plays the one camera stream that DataCache marks as current, and surrounds it with favorite,
 * advertising, sharing and navigation controls. onCreate reads the "from" extra, builds the views,
 * rotates the direction icon by the device's angle, sets the PTZ flag from user info and hands
 * credentials, channel, RTSP URL and cached media servers to a PlayerCtrl. An advertise request is
 * queued at the same time; its reply fills three index-aligned lists of ids, URLs and bitmaps. An
 * AsyncTask then cycles through them every two seconds and updates adIndex, which the ad click
 * handler reads. The favorite button edits the ipcamids list and resubmits it whole, and onStop
 * finishes the page unless the share panel has just been opened.
 */
package com.zentalix.rock.gdtraffic.activity.business;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.livepoly.player.LivepolyPlayer;
import com.livepoly.player.PlayerCtrl;
import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.AppStaticData;
import com.zentalix.rock.gdtraffic.activity.ShowWebPage;
import com.zentalix.rock.gdtraffic.activity.TravelServicePage;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.activity.gdunicom.GdUnicomDeviceList;
import com.zentalix.rock.gdtraffic.activity.gdunicom.GdUnicomHelpPage;
import com.zentalix.rock.gdtraffic.activity.supereyes.HNSupereyeWSYDeviceList;
import com.zentalix.rock.gdtraffic.activity.supereyes.HNSupereyeWSYHelpPage;
import com.zentalix.rock.gdtraffic.services.DeviceServices;
import com.zentalix.rock.gdtraffic.services.ServicesCallBack;
import com.zentalix.rock.gdtraffic.subview.PopShowMapWindown;
import com.zentalix.rock.gdtraffic.vo.BitmapCache;
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.rock.utils.CallBack;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.defaulted.vo.DataSource;
import com.zentalix.zb.device.control.ControlUtil;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.AdvertiseReq;
import com.zentalix.zb.http.vo.AdvertiseResp;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.http.vo.MydevicelistResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.SubmitAdvertiseClickeventReq;
import com.zentalix.zb.play.Play;
import com.zentalix.zb.play.PlayCallBack;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MediaServerUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import org.apache.http.HttpStatus;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NewEnadlePtzAndPlayDevice extends SuperTopTitleActivity {
	/**
	 * Message code that the share worker thread posts to handler once the share content is ready.
	 */
	private final int SHARE_PREPARED=0xCC;
	private LivepolyPlayer cameraView;
	private RelativeLayout infoParent,webViewLayout;
	private boolean isPortrait=true;
	private Button btn_fav_lk;
	private TextView currnetDeviceNameTV;
	private DevicelistResp currentPalyDevice;
	private ImageView direction_img;
	private float angle;
	private Bitmap tempBitmap;
	private String from;
	private ImageView playDeviceAdImg;
	private Button shareBtn;
	private List<ImageView> adRounds;
	private List<Integer> advertiseIds;
	private List<String> advertiseRelationUrl;
	
	List<Bitmap> adImgList;
	Play play;
	PlayCallBack playCallBack;
	PlayerCtrl playerCtrl;
	private int adIndex;
	/**
	 * Log tag used by the advertise response handlers.
	 */
	public final static String TAG="my_tag";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//使用自定义标题栏，一排按钮的那种
		super.onCreate(savedInstanceState);
		// The layout is set only after the window feature request above, because Android needs
		// feature requests before content is added.
		setContentView(R.layout.a_activity_new_enableptz_playdevice_page_r);
		showToolTipText("正在连接……请耐心等候……");
		// Guest users are checked against this flag when they press the favorite button.
		isDefaultUser=getApp().getLoginUser().isDefaultUser();
		initViews();
		AppStaticData.curClassName=NewEnadlePtzAndPlayDevice.class.getName();
		try{
			// A missing extras bundle throws here and is ignored, which leaves from null and
			// selects the default title bar and the visible direction icon.
			from=getIntent().getExtras().getString("from");
		}catch(Exception ex){
			
		}
		// Pages opened from either of these two device lists get the plain title bar; all others
		// also get the map icon on the right button.
		if(from!=null&&
				(from.equals(HNSupereyeWSYDeviceList.class.getName())
						||from.equals(GdUnicomDeviceList.class.getName()))){
			super.initConfig("观看视频", true, "", false, "");
		}else{
			super.initConfig("观看视频", true, "", true, "");
			top_right.setBackgroundResource(R.drawable.a_xml_top_rightbtn_map_open_handle);	
		}	
		top_left.setBackgroundResource(R.drawable.a_xml_top_leftbtn_close_handle);
	
		// This must run after from is read and after initViews, because rotate() reads from and
		// the direction ImageView.
		initViewsValues();
		initCtrls();
		regViewListener();
		displayVideoByPlay();//专门用于Rtsp点播的
	}
	private void initViews(){
		infoParent=(RelativeLayout) findViewById(R.id.infoParent);
		cameraView=(LivepolyPlayer) findViewById(R.id.cameraView);
		
		advertiseIds=new ArrayList<Integer>();
		advertiseRelationUrl=new ArrayList<String>();
		adImgList=new ArrayList<Bitmap>();
		initsAdvertise();
		webViewLayout=(RelativeLayout) findViewById(R.id.layout_palydevice_ad);
		playDeviceAdImg=(ImageView) findViewById(R.id.ad_img);
		playDeviceAdImg.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		currnetDeviceNameTV=(TextView) findViewById(R.id.current_device_name);
		// getCurrentDevicelistResp also caches the device in the resp field, which share() later
		// reads for the share text.
		currnetDeviceNameTV.setText(getCurrentDevicelistResp().getName());
		direction_img=(ImageView) findViewById(R.id.direction_img);
		btn_fav_lk=(Button) findViewById(R.id.btn_fav_lk);
		shareBtn=(Button) findViewById(R.id.share_btn);
		initsMydevices();
		
		// Toggles the current device in the favorites id list and resubmits the whole list; the
		// label and hasCollect flip only after the server round trip succeeds.
		btn_fav_lk.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				String tempId = DataCache.getInstance().getCurrentPalyDevice().getId();
				if(isDefaultUser)
					showToolTipText("体验用户暂时没有开放收藏功能!");
				else{
					
					if(hasCollect){
						// Removes the current device id; the other ids loaded by initsMydevices
						// are kept and sent again.
						ipcamids.remove(tempId);
						submitMydevice(ipcamids);
					}else{
						// A retry after a failed submit does not add the id twice.
						if(!ipcamids.contains(tempId))
							ipcamids.add(DataCache.getInstance().getCurrentPalyDevice().getId());
						submitMydevice(ipcamids);
					}									
				}
			}
		});
	}
	private void initCtrls(){
		// Defaults to 0, so PTZ stays disabled when the user info is missing and the lookup
		// throws.
		int isPtz=0;
		try{
			isPtz=DataCache.getInstance().getCurrentUserInfoResp().getIsptz();
			ControlUtil.usePtzRtsp=getApp().getLoginUser().isPtzRtsp();
		}catch(Exception ex){
			
		}	
		ControlUtil.usePtzRtsp=false;
		// Only an isptz value of exactly 1 enables PTZ control.
		ControlUtil.enablePtz=isPtz==1;
	}
	
	private void initViewsValues(){
		currentPalyDevice = DataCache.getInstance().getCurrentPalyDevice();
		// The device's angle in degrees; for example 90 turns the arrow a quarter turn clockwise.
		angle =  currentPalyDevice.getAngle();
		rotate();
	}
	
	private void regViewListener(){
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();	
			}
		});
		// The player view takes focus and becomes clickable so that it receives touches before any
		// PTZ or ad handling.
		cameraView.requestFocusFromTouch();
		cameraView.setClickable(true);
		playDeviceAdImg.setClickable(true);
		playDeviceAdImg.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {															
				// The URL list is empty until the advertise reply arrives, so taps made earlier
				// only show an error tip.
				if(advertiseRelationUrl==null||advertiseRelationUrl.size()<1){
					showToolTipText("获取网页信息有误，未能成功跳转！");
				}else{
					// adIndex is 0 until the slideshow publishes, so the first ad is the one
					// reported and opened; the click is reported before the web page opens.
					submitAdvertise(advertiseIds.get(adIndex));							
					Bundle bundle =new Bundle();
					bundle.putString("from", TravelServicePage.class.getName());							
					String showUrl = advertiseRelationUrl.get(adIndex);									
					bundle.putString("SHOW_URL", showUrl);
					bundle.putString("SHOW_TEXT", getApp().getHomePageText());
					bundle.putBoolean("WEBVIEW_BG", true);
					IntentUtil.switchIntent(NewEnadlePtzAndPlayDevice.this, ShowWebPage.class,bundle);
				}
			}
		});
	}
	
	/**
	 * Ids of every favorite device; it is filled from the cache and sent in full on each change.
	 */
	private List<String>ipcamids = new ArrayList<String>();
	public void initsMydevices(){
		
		// The ids are compared without regard to case, so "AB12" and "ab12" both mark the device
		// as collected.
		String curDeviceId = DataCache.getInstance().getCurrentPalyDevice().getId();
		List myMyDevicesList = DataCache.getInstance().getMyDevices();
		for(int i=0;i<myMyDevicesList.size();i++){
			MydevicelistResp my = (MydevicelistResp) myMyDevicesList.get(i);
			if(my.getId().equalsIgnoreCase(curDeviceId)){
				btn_fav_lk.setText("取消");
				hasCollect = true;
			}
			// Every cached favorite is copied, including the current device, so a later remove()
			// can drop it.
			ipcamids.add(my.getId());
		}
	}
	
	private Boolean flag_C_CB = false;
	private Boolean isDefaultUser = true;
	private boolean hasCollect = false;
	/**
	 * Chains two calls: the new id list is sent first, and the favorites list is fetched again
	 * only if that succeeds, then cached.
	 */
	public Boolean submitMydevice(List<String> ipcamids) {
		final DeviceServices ds=new DeviceServices();
		ds.setContext(this);		
		progressDialog.show();
		progressDialog.setMessage("正在提交数据.请稍等...");		
		ds.configMyDeviceList(ipcamids,getApp().getLoginUser(),getApp().getBaseinfo(), new ServicesCallBack() {
			@Override
			public void successCallback(Vector datas) {
				ds.getMyDeviceList(getApp().getLoginUser(),
						getApp().getBaseinfo(), new ServicesCallBack() {
							@Override
							public void successCallback(Vector datas) {
								progressDialog.dismiss();
								showToolTipText("提交成功");
								// Flips the collected state and the button label only after both
								// requests succeed, so a failure leaves the button unchanged.
								if(hasCollect){
									hasCollect = false;
									btn_fav_lk.setText("收藏");
								}
								else{
									hasCollect = true;
									btn_fav_lk.setText("取消");
								}
								// Updates the shared cache so that a later visit to this page
								// starts from the new favorites list.
								DataCache.getInstance().setMyDevices(datas);					
								flag_C_CB = true;
							}
							@Override
							public void shandleXmlNot200(int status) {
								progressDialog.dismiss();
								flag_C_CB = false;
							}
							@Override
							public void shandleHttpNot200(int status) {
								progressDialog.dismiss();
								flag_C_CB = false;
							}
						});
			}
			@Override
			public void shandleXmlNot200(int status) {					
				progressDialog.dismiss();
				showToolTipText("提交失败");
				flag_C_CB = false;
			}
			@Override
			public void shandleHttpNot200(int status) {					
				progressDialog.dismiss();
				showToolTipText("提交失败");
				flag_C_CB = false;
			}
		});
		return flag_C_CB;
	}
	
	/*
	 * 当得到需要隐藏信息的指令时
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In landscape the info panel, favorite and share buttons, device name and ad area are
		// hidden so the video has the screen; any other orientation shows them again.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			infoParent.setVisibility(View.GONE);
			btn_fav_lk.setVisibility(View.GONE);
			webViewLayout.setVisibility(View.GONE);
			currnetDeviceNameTV.setVisibility(View.GONE);
			shareBtn.setVisibility(View.GONE);
			break;
		default:
			infoParent.setVisibility(View.VISIBLE);
			btn_fav_lk.setVisibility(View.VISIBLE);
			webViewLayout.setVisibility(View.VISIBLE);
			currnetDeviceNameTV.setVisibility(View.VISIBLE);
			shareBtn.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void switchScreen(String hv) {
		//切换屏幕
		if (hv.equalsIgnoreCase("h")) {
			// Records that the page is in full screen, so onKeyDown turns the back key into a
			// return to portrait.
			isPortrait = false;
			//全屏处理
			infoParent.setVisibility(View.GONE);
			currnetDeviceNameTV.setVisibility(View.GONE);
			// 屏将屏幕设置成横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// The handler and the thread below only post an empty message after three seconds;
			// handleMessage takes no action on it.
			Handler h = new Handler() {
				@Override
				public void handleMessage(Message msg) {
				}
			};
			new Thread(new Runnable() { 
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {}
					h.sendEmptyMessage(0);
				}
			}).start();
			Display display = getWindowManager().getDefaultDisplay();
			// 调整播放图层的大小和屏幕一样
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(display.getWidth(), display.getHeight());
			// Sizes the player to the full display with no top offset.
			lp.topMargin=0;
			cameraView.setLayoutParams(lp);
					
		} else {
			isPortrait = true;
			currnetDeviceNameTV.setVisibility(View.VISIBLE);
			currnetDeviceNameTV.setText(getCurrentDevicelistResp().getName());
			// 将屏幕设置成竖频
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			infoParent.setVisibility(View.VISIBLE);
			// 恢复播放图层的默认大小
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Portrait restores wrap-content sizing with a 60 pixel top margin below the title
			// area.
			lp.topMargin=60;
			cameraView.setLayoutParams(lp);							
		}
	}
	
	/*
	 * 专门用于独立进行Rtsp点播的。
	 */
	private void displayVideoByPlay() {
		// Builds a DataSource from the current device; the credentials depend on the device type
		// string.
		DevicelistResp resp = DataCache.getInstance().getCurrentPalyDevice();
		DataSource ds = new DataSource();
		ds.setCpuType(resp.getType());
		// An empty type, or type IMAGIA or FEIR, logs in with the device id and a fixed password;
		// every other type uses the device's own username and password.
		if (ds.getCpuType().equals("") || ds.getCpuType().equalsIgnoreCase("IMAGIA") || ds.getCpuType().equalsIgnoreCase("FEIR")) {
			ds.setUsername(resp.getId());
			ds.setPassword("IPCAM$CNC");
		} else {
			ds.setUsername(resp.getDevice_username());
			ds.setPassword(resp.getDevice_password());
		}
		
		// Fallback when no username results: for example type FUHO with an empty device username
		// gets root/root. Unlisted types keep the empty username.
		if (ds.getUsername() == null || ds.getUsername().equals("")) {
			if (ds.getCpuType().equalsIgnoreCase("IMAGIA") || ds.getCpuType().equalsIgnoreCase("FEIR")) {
				ds.setUsername(resp.getId());
				ds.setPassword("IPCAM$CNC");
			} else if (ds.getCpuType().equalsIgnoreCase("HXWS")) {
				ds.setUsername("user");
				ds.setPassword("user");
			} else if (ds.getCpuType().equalsIgnoreCase("FUHO")) {
				ds.setUsername("root");
				ds.setPassword("root");
			} else if (ds.getCpuType().equalsIgnoreCase("FUHODVR")) {
				ds.setUsername("root");
				ds.setPassword("root");
			} 
		}
		ds.setCh(resp.getCh());
		
		String url = resp.getUrl();
		
		ds.setRtspUrl(url);
		
		//把获取的射频服务器加入到设置以里面去
		try{
			// Media servers are cached per account name; any failure here, such as no entry for
			// the account, is swallowed and the player gets no server list.
			String account =getApp().getLoginUser().getUsername();
			Vector<MediaServerlistResp> temps = DataCache.getInstance().getCurrentAccoutMediaServers().get(account);
			
			Vector<MediaServerlistResp> mediaServerlistResps =MediaServerUtil.removeDuplicateCached(temps);
			
			//去重之后的
			if(mediaServerlistResps!=null && mediaServerlistResps.size()>0){
				// One address per de-duplicated server, in the order that removeDuplicateCached
				// returns them.
				InetSocketAddress[] rtspServers = new InetSocketAddress[mediaServerlistResps.size()];
				int index =0;
				for(MediaServerlistResp mediaServerlistResp : mediaServerlistResps){
					String ip = mediaServerlistResp.getIpaddress();
					int port = mediaServerlistResp.getPort();
					InetSocketAddress temp = new InetSocketAddress(ip, port);
					rtspServers[index] = temp;
					index++;
				}
				ds.setRtspServers(rtspServers);
			}
		}catch(Exception ex){
			
		}
		
		// Reads the transport choice from the inherited settings; it is false when the key has
		// never been stored.
		boolean overTcp = settings.getBoolean("RTP_OVER_TCP", false);
		ds.setStreamUsingTCP(overTcp);
		// The player callback closes the page when it reports message code 200.
		playerCtrl=new PlayerCtrl(cameraView,new CallBack(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==200)
					finish();
			}
		});
		playerCtrl.initsVedioLoadProgress(true);
		playerCtrl.startPlay(ds);
		
	}
	
	/**
	 * Queues the ad request; the reply arrives later through the MessageHandler, which acts only
	 * when both the HTTP status and the response status are 200.
	 */
	private void initsAdvertise(){
		final GetbaseinfoResp baseinfo =getApp().getBaseinfo();
		getApp().getLoginUser();
		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (getHttpRespStatus()) {
				case HttpStatus.SC_OK:
					switch (getXmlRespStatus()) {
					case HttpStatus.SC_OK:
						Vector<Resp> datas=getDatas();
						if(datas==null||datas.isEmpty()){
							showToolTipText("没有加载到广告数据.");	
						}else{
							
							
							 try {
								DataCache.getInstance().getOutStream().flush();
							} catch (IOException e) {
								e.printStackTrace();
							}
							 	// The three lists are cleared together so that a repeated reply
							 	// replaces the ads instead of appending, and the lists stay
							 	// aligned by index.
							 	advertiseIds.clear();
								advertiseRelationUrl.clear();
								adImgList.clear();								
								for(Resp item:datas){
									AdvertiseResp resp=(AdvertiseResp) item;
									loadAdItem(resp);
								}	
								// The dots and the slideshow are started only after a non-empty
								// reply.
								initAdRound();
						}						
					break;

					default:
						Log.d(TAG, "http---200,xml---!200！");
						
					break;
					}
				break;

				default:
					Log.d(TAG, "http---!200,xml---!200！");
					
				break;
				}
			}
		};

		Task task = new Task();
		task.setCmd(HttpCmd.advertise.getValue());
		
		AdvertiseReq vo = new AdvertiseReq();
		vo.setToken(getApp().getLoginUser().getToken());
		vo.setAccessUrl(baseinfo.getMobileUrl());
		vo.setCount(3);
		vo.setType(2);
		// Hyphens in the app id resource become underscores, and the result gets an APPID_ prefix,
		// so "a-b" is sent as "APPID_a_b".
		String appid = getApp().getString(R.string.default_app_id).replace(
				"-", "_");
		vo.setAppid("APPID_" + appid);
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
	}
	
	/**
	 * Appends one ad to all three lists, so the same index gives its id, target URL and bitmap.
	 */
	private void loadAdItem(AdvertiseResp vo){
		advertiseIds.add(Integer.valueOf(vo.getAdvertiseseqid()));
		advertiseRelationUrl.add(vo.getRelationurl());
		adImgList.add(BitmapCache.getInstance().getBitmap(vo.getAdvertiseseqid(), vo.getImageurl(),this));	
	}
	
	/**
	 * Matches the three indicator dots to the ad count. With 0 or 1 ads every dot is hidden. With
	 * 2 ads the middle dot is hidden and removed, so indices 0 and 1 map to the first and third
	 * dots.
	 */
	private void initAdRound(){
		adRounds=new ArrayList<ImageView>();
		adRounds.add((ImageView) findViewById(R.id.ad_round0));
		adRounds.add((ImageView) findViewById(R.id.ad_round1));
		adRounds.add((ImageView) findViewById(R.id.ad_round2));
		switch(adImgList.size()){
		case 0:
			for(int i=0;i<adRounds.size();i++)
				adRounds.get(i).setVisibility(View.GONE);
			break;
			case 1:
				for(int i=0;i<adRounds.size();i++)
					adRounds.get(i).setVisibility(View.GONE);
				break;
			case 2:
				adRounds.get(1).setVisibility(View.GONE);
				adRounds.remove(1);
				break;
			default:
				break;
		}	
	
		// 轮播任务不结束: 不占用共用的串行执行器, 页面销毁时取消
		adTask=new AdSlideshowTask();
		// The slideshow loop never returns on its own, so it runs on the thread pool executor
		// rather than the serial default, and onDestroy cancels it.
		adTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	private AdSlideshowTask adTask;
	
	/**
	 * Background loop that picks the next ad every two seconds and hands its index to the UI
	 * thread.
	 */
	class AdSlideshowTask extends AsyncTask<Void,Integer,Void>{
		@Override
		protected Void doInBackground(Void... params) {
			try {
				int i=0;
				// The loop ends at once with no ads. Otherwise i wraps to 0, so with 3 ads it
				// publishes 0, 1, 2, 0, … until cancel(true) interrupts the sleep.
				while(i<adImgList.size()){
					Thread.sleep(2000);
					publishProgress(i);
					// adIndex is written here on the worker thread and read by the ad click
					// handler on the UI thread.
					adIndex=i;
					i++;
					if(i>=adImgList.size())
						i=0;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}		
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {		
			// Every dot is reset to the plain point, then the dot for the shown index gets the
			// selected image.
			for(int i=0;i<adRounds.size();i++){
				adRounds.get(i).setImageDrawable(getBaseContext().getResources().getDrawable(
						R.drawable.point));
			}
			playDeviceAdImg.setImageBitmap(adImgList.get(values[0]));
			adRounds.get(values[0]).
				setImageDrawable(getBaseContext().getResources().getDrawable(
				R.drawable.select_point));	
			super.onProgressUpdate(values);
		}
	}
	
	/**
	 * Reports a click on the ad with the given sequence id; the reply only shows a thank-you or an
	 * incomplete tip.
	 */
	private void submitAdvertise(int advertiseId){
		final GetbaseinfoResp baseinfo =getApp().getBaseinfo();
		getApp().getLoginUser();
		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (getHttpRespStatus()) {
				case HttpStatus.SC_OK:
					switch (getXmlRespStatus()) {
					case HttpStatus.SC_OK:
						Vector<Resp> datas=getDatas();
						if(datas==null||datas.isEmpty()){
							showToolTipText("提交未完成");	
						}else{
							showToolTipText("感谢客户支持！欢迎进入！");
						}						
					break;

					default:
						Log.d(TAG, "http---200,xml---!200！");
						
					break;
					}
				break;

				default:
					Log.d(TAG, "http---!200,xml---!200！");
					
				break;
				}
			}
		};

		Task task = new Task();
		task.setCmd(HttpCmd.submitadvertiseclickevent.getValue());
		
		SubmitAdvertiseClickeventReq vo = new SubmitAdvertiseClickeventReq();
		vo.setToken(getApp().getLoginUser().getToken());
		vo.setAccessUrl(baseinfo.getMobileUrl());
		vo.setAdvertiseseqid(advertiseId);
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
	}
/**
 * Last device returned by getCurrentDevicelistResp; share() uses its name.
 */
private DevicelistResp resp;
	
	 private DevicelistResp getCurrentDevicelistResp() {			
		resp = DataCache.getInstance().getCurrentPalyDevice();
		return resp;
	}
	/*
	 * 使图标旋转
	 **/
	private void rotate() {
		// Rotates the drawable's bitmap by angle and shows the rotated copy; at 90 degrees a 40×20
		// bitmap becomes 20×40.
		tempBitmap = ((BitmapDrawable) direction_img.getDrawable())
				.getBitmap();
		int bmpW = tempBitmap.getWidth();
		int bmpH = tempBitmap.getHeight();
		Matrix mt = new Matrix();
		mt.setRotate(angle);
		Bitmap resizeBmp = Bitmap.createBitmap(tempBitmap, 0, 0, bmpW, bmpH,
				mt, true);
		direction_img.setImageBitmap(resizeBmp);
		if(from!=null&&
				(from.equals(HNSupereyeWSYDeviceList.class.getName())||from.equals(GdUnicomDeviceList.class.getName())))
			direction_img.setVisibility(View.GONE);
	}
	
	/**
	 * Set when the share panel opens, so the onStop that follows does not finish the page.
	 */
	private boolean sharing=false;
	@Override
	protected void onStop() {
		// Any stop finishes the page and ends playback, except the one right after the share panel
		// opens.
		super.onStop();
		//分享界面弹出时不结束页面
		if(!sharing ){
			LogUtil.info(getClass(), "onStop");
			finish();
		}	
		// Reset after each stop, so only that first stop is spared.
		sharing=false;
	}
	
	@Override
	protected void onDestroy() {
		// Stops the stream and interrupts the ad loop; adTask is null when no ads were loaded.
		playerCtrl.stopVideo();
		if(adTask!=null)
			adTask.cancel(true);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		// Back in full screen returns to portrait and shows the ad area again; back in portrait
		// closes the page the same way as the close button.
		if (keyCode == KeyEvent.KEYCODE_BACK&&!isPortrait) {
			webViewLayout.setVisibility(View.VISIBLE);	
			switchScreen("v");
		} else if (keyCode == KeyEvent.KEYCODE_BACK&&isPortrait) {
			this.topLeftClickHandler();
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		
		return result;	
	}

	@Override
	public void topLeftClickHandler() {
		//关闭页面处理流程
		try{
			// Errors while stopping the stream are ignored so that the page still closes.
			playerCtrl.stopVideo();	
		}catch(Exception ex){
			
		}			
		finish();				
	}

	@Override
	public void topRightClickHandler() {
		// Reads the "from" extra again: the two device-list sources open their help page and close
		// this one, and any other source gets the map popup for the current device.
		String from="";
	
		try{
			from=getIntent().getExtras().getString("from");
		}catch(Exception ex){
			
		}
		
		if(from!=null&&from.equals(HNSupereyeWSYDeviceList.class.getName())){
			IntentUtil.switchIntent(this,HNSupereyeWSYHelpPage.class);
			finish();
		}
		else if(from!=null&&from.equals(GdUnicomDeviceList.class.getName())){
			IntentUtil.switchIntent(this,GdUnicomHelpPage.class);
			finish();
		}
		else{
			PopShowMapWindown pop=new PopShowMapWindown(this, currentPalyDevice.getName(), currentPalyDevice.getImgurl(),R.id.cameraView);
			pop.showPopWindows();	
		}		
	}

	@Override
	public void topTitleClickHandler() {
		
	}
	
	public void share() {
		
		showToolTipText("正在截图，请稍后...");
		// Grabs a video frame and fills the share content on a worker thread, then posts
		// SHARE_PREPARED so that the panel is opened on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap =cameraView.getBitmapVideo();
				mController.setShareMedia(new UMImage(NewEnadlePtzAndPlayDevice.this, bitmap));			
				String time = DateUtil.getyyyy_MM_dd_HH_mm_ss();
				// The text combines the device name, the current time, the app name and the
				// download URL resource.
				mController.setShareContent("为您分享"+resp.getName()+"【"+time+"】。关注更多路况视频，请下载【"+getString(R.string.app_name)+"】应用。"+getString(R.string.download_url));
				mController.setAppWebSite("http://www.traffic-video.example/");
				mController.getConfig().setPlatforms(SHARE_MEDIA.TENCENT,SHARE_MEDIA.SINA);
				handler.sendEmptyMessage(SHARE_PREPARED);
			}
		}).start();
		
	}
	/**
	 * Share controller that share() fills in and the handler opens.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",  RequestType.SOCIAL);
	
	/**
	 * Created with the activity on the UI thread, so messages from the share worker thread are
	 * handled there.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHARE_PREPARED:
				// Sets sharing after opening the panel, so the stop it causes keeps the page
				// alive.
				mController.openShare(NewEnadlePtzAndPlayDevice.this, false);
				sharing = true;
				break;
			}
		}
	};
	
}
