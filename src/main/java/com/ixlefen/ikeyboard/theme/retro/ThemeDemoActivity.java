/*
 * Shows a keyboard theme demo screen whose buttons send the user to the keyboard app's store page,
 * to the publisher's other themes, or into the keyboard itself. The keyboard package name comes
 * first from manifest metadata and may be replaced by an online config value fetched on a
 * background thread. Each background thread hands its result back through myHandler, which either
 * refreshes the installed/download views or opens a promotional dialog built from further config
 * values. Install state is rechecked on every resume.
 */
package com.ixlefen.ikeyboard.theme.retro;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.ikeyboard.theme.retro.utils.BitmapUtils;
import com.ixlefen.ikeyboard.theme.retro.utils.PackageUtils;
import com.ixlefen.ikeyboard.theme.retro.utils.ResUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class ThemeDemoActivity extends Activity {

	private static final String FROMTHIRD = "from_third";
	private static final int DIALOG = 0;
	private static final int PACKAGE = 1;
	/**
	 * Static and shared: written in onCreate from metadata, possibly rewritten by the config
	 * thread, and read by the install check and by the store and launch intents.
	 */
	private static String SIQI_IME_PCKNAME ;
	private static final String DEVELOPER_NAME = "Example Developer";
	private static final String DEVELOPER_NAME2 = "Example Publisher";
	private Button mDown;
	private Button mMore;
	private Button mEnable;
	private View mInstlled;
    /**
     * Created as a field during construction on the main thread, so handleMessage runs there and
     * the worker threads touch views only through it; PACKAGE rechecks install state, DIALOG shows
     * the promo dialog.
     */
    Handler myHandler = new Handler() {  
        public void handleMessage(Message msg) {   
             if (msg.what == PACKAGE) {  
               	refresh();
                	Log.v("yy", "get message "+SIQI_IME_PCKNAME);
             }else if(msg.what == DIALOG){
            		openDialog();
             } 
        }   
   };  
   /**
    * Filled in by the getMoreDialog thread before it sends DIALOG, then read by openDialog
    * together with url and packageNameForDialog.
    */
   private String dialogText;
   protected ImageLoader mImageLoader;
   private String packageNameForDialog;
   private String url;
   private int mCase;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(ResUtils.getResId(this,"layout","activity_theme_domo"));
		mDown = (Button) findViewById(ResUtils.getResId(this,"id","down_btn"));
		mDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button passes its own view id to popupDialog, which picks the action by
				// that id.
				popupDialog(ResUtils.getResId(ThemeDemoActivity.this,"string","downloadtext"),ResUtils.getResId(ThemeDemoActivity.this,"id","down_btn"));
			}
		});
		mInstlled = findViewById(ResUtils.getResId(this,"id","installed"));
		mMore = (Button) findViewById(ResUtils.getResId(this,"id","more"));
		mMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDialog(ResUtils.getResId(ThemeDemoActivity.this,"string","get_moretext"),ResUtils.getResId(ThemeDemoActivity.this,"id","more"));
			}
		});
		mEnable = (Button) findViewById(ResUtils.getResId(this,"id","enable"));
		mEnable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDialog(ResUtils.getResId(ThemeDemoActivity.this,"string","enabletext"),ResUtils.getResId(ThemeDemoActivity.this,"id","enable"));
			}
		});
		// Set before getConfigParams starts, so an online value, if one arrives, replaces the
		// manifest value rather than being overwritten by it.
		SIQI_IME_PCKNAME = getMetaData(ThemeDemoActivity.this, "IME_PKGNAME");
		getConfigParams();
		// Assigned before getMoreDialog starts its thread, because openDialog uses mImageLoader
		// once the DIALOG message arrives.
		mImageLoader=ImageLoader.getInstance();
		if(!ImageLoader.getInstance().isInited()){
			BitmapUtils.InitImageLoader(this);
		}
		getMoreDialog();
	}
	public void getMoreDialog(){
		new Thread("getConfigParamsForDialog"){
			@Override
			public void run() {
				String value;
				value=getValue("IsMorePackageOpen");
				// getValue gives an empty string instead of null when nothing comes back, so
				// equals runs on a non-null value; anything but exactly "true" skips the dialog.
				if(value.equals("true")){
					url = getValue("ImageUrl");
					Log.v("yy","url "+url);
					packageNameForDialog = getValue("MorePackageName");
					dialogText = getValue("MoreAppText");
		    		Message message = new Message();  
			    	message.what = DIALOG;
			    	myHandler.sendMessage(message);
				}
			}
		}.start();
	}
	/**
	 * Makes up to five lookups for the key and returns the first non-null, non-empty result; after
	 * five empty results it returns "" so callers never get null.
	 */
	public String getValue(String value){
		String configParams;
		// retry a few times until the online config returns a value
		for(int i=0;i<5;i++){
			configParams = MobclickAgent.getConfigParams(this, value);
			if(configParams!=null && configParams.length()>0)
				return configParams;
		}
		configParams = "";
		return configParams;
	}
	public void getConfigParams() {
		new Thread("getConfigParams"){
			public void run() {
				String value = getValue("KeyboardPackageName");
				// Only a non-empty online value replaces the package name and triggers a refresh;
				// otherwise the manifest value stays in use.
				if(value!=null && value.length()>0){
					SIQI_IME_PCKNAME = value;
    	    		Log.v("yy","SIQI_IME_PCKNAME "+SIQI_IME_PCKNAME);
    	    		Message message = new Message();  
    		    	message.what = PACKAGE;
    		    	myHandler.sendMessage(message);
				}
			}
		}.start();
	}
	/**
	 * Runs on the UI thread via myHandler; the download button opens the store page for
	 * packageNameForDialog and the cancel button only dismisses the dialog.
	 */
	public void openDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ResUtils.getResId(this,"layout","more_app_layout"));
		TextView text =(TextView) dialog.findViewById(ResUtils.getResId(this,"id","more_app_text"));
		text.setText(dialogText);
		ImageView image = (ImageView) dialog.findViewById(ResUtils.getResId(this,"id","more_app_im"));
		mImageLoader.displayImage(url, image);
		ImageButton imageBtn=(ImageButton) dialog.findViewById(ResUtils.getResId(this,"id","more_app_btn_download"));
		ImageButton imageBtn2=(ImageButton) dialog.findViewById(ResUtils.getResId(this,"id","more_app_btn_cancel"));
		imageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uriPath = "market://details?id=" + packageNameForDialog;
				startGooglePlay(uriPath);
			}
		});
		imageBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Rechecked on every resume so that coming back from the store after installing hides the
		// download button and shows the installed view.
		if (PackageUtils.checkPackageInstalled(ThemeDemoActivity.this, SIQI_IME_PCKNAME)) {
			mInstlled.setVisibility(View.VISIBLE);
			mDown.setVisibility(View.GONE);
		} else {
			mInstlled.setVisibility(View.GONE);
			mDown.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same check as onResume, run again when the online package name arrives after the first check
	 * has already happened.
	 */
	public void refresh(){
		if (PackageUtils.checkPackageInstalled(ThemeDemoActivity.this, SIQI_IME_PCKNAME)) {
			mInstlled.setVisibility(View.VISIBLE);
			mDown.setVisibility(View.GONE);
		} else {
			mInstlled.setVisibility(View.GONE);
			mDown.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Frees cached bitmaps while the screen is hidden; the disk cache configured in
		// BitmapUtils is left alone.
		if(mImageLoader!=null)
			mImageLoader.clearMemoryCache();
	}

	private void downloadKeyboard() {
		MobclickAgent.onEvent(ThemeDemoActivity.this, "Download Keyboard");
		String uriPath = "market://details?id=" + SIQI_IME_PCKNAME;
		startGooglePlay(uriPath);
	}

	private void moreTheme() {
		MobclickAgent.onEvent(ThemeDemoActivity.this, "More Themes");
		String uriPath = "market://search?q=pub:" + DEVELOPER_NAME2;
		startGooglePlay(uriPath);
	}

	private void startKeyboard() {
		MobclickAgent.onEvent(ThemeDemoActivity.this, "Enable Theme");
		Intent intent = new Intent();
		intent.setAction("android.intent.action.MAIN");
		// Targets a fixed activity class inside the keyboard package. If that package is not
		// installed, the user is sent to its store page instead.
		intent.setClassName(SIQI_IME_PCKNAME,"com.bralerix.ikeyboarduirestruct.NavigationActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Adds a boolean true under the key "from_third" to the launch intent.
		intent.putExtra(FROMTHIRD, true);
		try {
			this.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			downloadKeyboard();
		}

	}

	/**
	 * Tries three steps in order: the Play Store app only, then any app that can view the URI,
	 * then a short toast with the no_market string when both starts throw.
	 */
	private void startGooglePlay(String uriPath) {
		try {
			// use google play application open
			Intent googlePlayIntent = new Intent();
			googlePlayIntent.setAction(Intent.ACTION_VIEW);
			googlePlayIntent.setData(Uri.parse(uriPath));
			// Pinning the package makes the start throw when the store app is missing, which moves
			// on to the wider intent below.
			googlePlayIntent.setPackage("com.android.vending");
			googlePlayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(googlePlayIntent);

		} catch (Exception e1) {

			// can not use google play, use web browser
			try {
				Intent browserIntent = new Intent();
				browserIntent.setAction(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse(uriPath));
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(browserIntent);

			} catch (Exception e2) {

				// can not use google play and web browser, show a toast
				Toast.makeText(this,getResources().getString(ResUtils.getResId(ThemeDemoActivity.this,"string","no_market")),Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void popupDialog(int textID, int id) {
		// Ids are looked up by name on each call and compared with the clicked view's id; an id
		// matching none of the three does nothing.
		if(id==ResUtils.getResId(this,"id","down_btn")){
			downloadKeyboard();
		}else if(id == ResUtils.getResId(this,"id","more")){
			moreTheme();
		}else if(id == ResUtils.getResId(this,"id","enable")){
			startKeyboard();
		}
	}

	/**
	 * Reads a key from this app's own manifest application meta-data and returns its string form,
	 * or null when the package lookup throws NameNotFoundException.
	 */
	private String getMetaData(Context ctx, String key) {
		String value = null;
		try {
			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			Object obj = bundle.get(key);
			value = obj.toString();
		} catch (PackageManager.NameNotFoundException e) {
		}
		return value;
	}
}
