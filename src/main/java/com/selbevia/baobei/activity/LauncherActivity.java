/*
 * Runs the splash screen. It sizes the logo and copies the bundled "english" assets to external
 * storage on first run, recording MD5 hashes and rewriting HTML files. It starts a local HTTP
 * server and then checks the system WebView. If that WebView is an Android or Google build with a
 * major version below 80, it downloads a replacement for the device's CPU through WebViewUpgrade
 * and shows progress. Every path ends in validateLogin, which opens WebActivity no sooner than one
 * second after startTime and closes this screen.
 */
package com.selbevia.baobei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.selbevia.baobei.App;
import com.selbevia.baobei.R;
import com.selbevia.baobei.model.AuthResult;
import com.selbevia.baobei.model.Json;
import com.selbevia.baobei.utils.AjaxInterceptJavascriptInterface;
import com.selbevia.baobei.utils.HttpServer;
import com.selbevia.baobei.utils.StringUtils;
import com.norman.webviewup.lib.UpgradeCallback;
import com.norman.webviewup.lib.WebViewUpgrade;
import com.norman.webviewup.lib.source.download.UpgradeDownloadSource;
import com.norman.webviewup.lib.util.ProcessUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LauncherActivity extends AppCompatActivity {
    
    
    App app ;
    boolean canBack = false ;
    Map<String,String> webViewUrl = new HashMap<>() ;
    private ProgressBar pb ;

    HttpServer http ;

    TextView textView ;

    Long startTime ;

    /**
     * For what == 1, obj is treated as a Json result, and on success its token and tokenName are
     * saved as the auth JSON; any other what goes straight on. Both paths keep the one-second
     * minimum: if 300 ms have passed, the timer waits 700 ms.
     */
    Handler handler = new Handler(msg -> {
        Json js;
        if(msg.what != 1){
            if (System.currentTimeMillis() - startTime < 1000) {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        toWebView();
                    }
                }, 1000 - (System.currentTimeMillis() - startTime));
            } else {
                toWebView();
            }
        } else {
            js = (Json) msg.obj;
            if(js.isSuccess()){
                String token = "" + js.get("token");
                String tokenName = "" + js.get("tokenName");
                AuthResult authResult = new AuthResult();
                authResult.setTokenName(tokenName);
                authResult.setToken(token);
                authResult.setUserid("https://app.example/");
                app.setAuth(JSONObject.toJSONString(authResult));
            }
            if (System.currentTimeMillis() - startTime < 1000) {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        toWebView();
                    }
                }, 1000 - (System.currentTimeMillis() - startTime));
            } else {
                toWebView();
            }
        }
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        app = (App) getApplication() ;
        
        DisplayMetrics dm = new DisplayMetrics();                     //获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        ImageView iv_center = findViewById(R.id.lcenter) ;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iv_center.getLayoutParams();
        // The logo is half the screen width with a top margin of a quarter of the height; on a
        // 1080x1920 screen, that is 540 px wide and 480 px down.
        layoutParams.width = (int) (w * 0.5) ;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.topMargin = (int) (h * 0.25);
        iv_center.setLayoutParams(layoutParams);
        iv_center.setMaxWidth(w);
        iv_center.setMaxHeight(w * 5);


        /**
         * 按CPU架构区分的WebView下载地址
         */
        startTime = System.currentTimeMillis() ;
        // Keys are matched against ProcessUtils.getCurrentInstruction(); a value not in this map
        // makes urlDl null.
        webViewUrl.put("x86_64","https://files.example/webview103.zip") ;
        webViewUrl.put( "arm64","https://files.example/webview-arm64.zip") ;
        webViewUrl.put( "arm","https://files.example/webview.zip") ;
        webViewUrl.put( "x86","https://files.example/webviewx86.zip") ;


        // Runs synchronously on the main thread; any exception inside it is only logged.
        saveToSdCard();
        try {
            // Port 8888 matches App.loc_domain. A start failure is only printed and launch carries
            // on.
            http = new HttpServer(8888);
            http.setContext(this);
            http.start();
            System.out.println("服务启动完成");
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("服务启动错误");
        }
        jumpActivity() ;
    }

    private void jumpActivity() {
        String info = getSystemWebViewPackageInfo();
        // The major version is the text between the colon and the next dot. For
        // "com.google.android.webview:74.0.3729.157", that is "74", and 74 < 80 starts the
        // upgrade. Text such as "unknown" has no colon and skips straight to validateLogin.
        if(info.contains(":") && info.substring(info.indexOf(":") + 1).contains(".")){
            int num = Integer.parseInt(info.substring(info.indexOf(":")+1)
                    .substring(0, info.substring(info.indexOf(":") + 1).indexOf(".")));
            if ((info.contains("com.android.webview") || info.contains("com.google.android.webview")) && num < 80) {
                pb = findViewById(R.id.pb1) ;
                String currentInstruction = ProcessUtils.getCurrentInstruction();
                String urlDl = webViewUrl.get(currentInstruction);
                App.isSmallScreen = true ;
                textView = findViewById(R.id.ll_loading);
                // The initialising message appears only while "isFirst" is absent from the
                // share_data store.
                if(App.get("isFirst") == null){
                    textView.setText("初始化中...");
                }
                textView.setVisibility(View.VISIBLE); pb.setVisibility(View.VISIBLE);
                // There are three cases: a download in progress is not restarted, and the callback
                // is removed before being re-added so it is registered only once; an unfinished
                // upgrade starts a download on a new thread; a completed upgrade goes straight on.
                if (WebViewUpgrade.isProcessing()) {
                    // 下载仍在进行：不再重复下载，callback只注册一次
                    WebViewUpgrade.removeUpgradeCallback(callback);
                    WebViewUpgrade.addUpgradeCallback(callback);
                } else if (!WebViewUpgrade.isCompleted()) {
                    new Thread(() -> {
                        Log.d("LauncherActivity", "进来了---");
                        File file = new File(getApplicationContext().getFilesDir(),
                                "com.google.android.webview/webviewn.apk");

                        // The downloaded package is written under the app's internal files
                        // directory.
                        WebViewUpgrade.upgrade(new UpgradeDownloadSource(
                                getApplicationContext(),
                                urlDl,
                                file));
                        WebViewUpgrade.addUpgradeCallback(callback);
                    }).start();
                }else{
                    validateLogin();
                }
            } else {
                validateLogin();
            }
        }else{
            validateLogin();
        }
    }

    /**
     * The progress value is scaled to 0–100 and one is added, so 0.5 shows 51. Completion and
     * error both go on to validateLogin on the UI thread, so a failed download still opens the web
     * page.
     */
    UpgradeCallback callback = new UpgradeCallback() {
        @Override
        public void onUpgradeProcess(float v) {
            System.out.println("*********" + v);
            pb.setProgress(((int)(v*100)+1));
            pb.setSecondaryProgress(((int)(v*100)+1));
        }

        @Override
        public void onUpgradeComplete() {
            runOnUiThread(()->{
                validateLogin();
            });
        }

        @Override
        public void onUpgradeError(Throwable throwable) {
            runOnUiThread(()->{
                validateLogin();
            });
        }
    };

    /**
     * Checks no credentials; it only delays toWebView until at least 1000 ms have passed since
     * startTime.
     */
    public void validateLogin(){
        if (System.currentTimeMillis() - startTime < 1000) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    toWebView();
                }
            }, 1000 - (System.currentTimeMillis() - startTime));
        } else {
            toWebView();
        }
    }

    public void toWebView(){
        Intent intent = new Intent(LauncherActivity.this, WebActivity.class);
        startActivity(intent);
        // Finishing removes the launcher from the back stack, so Back in WebActivity does not
        // return here.
        finish();
    }

    /**
     * 保存文件到sd卡
     */
    private void saveToSdCard() {
        // Index 0 is the primary external files directory. A copy happens when the directory is
        // missing or empty; a directory with at least one entry counts as already copied.
        File[] dirs = ContextCompat.getExternalFilesDirs(this, "/english/");
        String sdPath = dirs[0].getAbsolutePath();
        boolean isFirst = true ;
        try {
            File sdFile = new File(sdPath);

            if (!sdFile.exists()) {
                sdFile.mkdirs();
                isFirst = true ;
            }else{
                if(sdFile.isDirectory() && sdFile.listFiles() != null && sdFile.listFiles().length >= 1){
                    isFirst = false ;
                }
            }
            if(isFirst){
                Map<String,String> filesMd5 = new HashMap<>() ;

                copyAssetsToSdCard("english", "english",filesMd5);
                // The collected hashes are saved as a JSON object under "filesMd5" in the
                // share_data store.
                App.put("filesMd5", JSONObject.toJSONString(filesMd5));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拷贝assets文件夹下的文件到SD卡，并记录各文件的MD5
     */
    private void copyAssetsToSdCard(String sourceDirPath, String targetDirPath , Map<String, String> filesMd5) throws Exception{
        // Both path arguments start as "english" and get the same name appended, so the asset path
        // and the target path stay equal through recursion.
        String[] files = getAssets().list(targetDirPath);
        String sdPath = ContextCompat.getExternalFilesDirs(this,targetDirPath)[0].getAbsolutePath() ;
        File sd = new File(sdPath);
        if(!sd.exists()){
            sd.mkdirs();
        }
        for (String file : files) {
            // Names without a dot are treated as subdirectories and copied recursively into the
            // same hash map.
            if(!file.contains(".")){
                copyAssetsToSdCard(sourceDirPath + "/" + file,targetDirPath+"/"+file, filesMd5);
                continue;
            }
            try {
                InputStream is = getAssets().open(sourceDirPath + "/" + file);
                FileOutputStream fos = new FileOutputStream(sdPath + "/" + file);
                byte[] buffer = new byte[1024];
                int byteCount = 0;

                while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流
                    // 读取buffer字节
                    fos.write(buffer, 0, byteCount); // 将读取的输入流
                    // 写入到输出流
                }
                is.close();
                fos.close();
                // Hashed before any HTML rewrite, so the stored value matches the asset's original
                // bytes. It is keyed by relative path, such as "english/index.html", in lowercase
                // hex.
                String fileMD5 = StringUtils.getFileMD5(new File(sdPath + "/" + file));
                if(fileMD5 != null){
                    filesMd5.put(targetDirPath+"/"+file , fileMD5.toLowerCase()) ;
                }
                // 如果是html文件，处理逻辑了
                if(file.contains(".html")){
                    // 当前html文件，读取内容
                    FileInputStream htmlIn = new FileInputStream(sdPath + "/" + file);
                    byte[] bits = new byte[htmlIn.available()];
                    htmlIn.read(bits) ;
                    // The HTML is passed through enableIntercept, and the file is overwritten with
                    // the returned text.
                    String s = AjaxInterceptJavascriptInterface.enableIntercept(this, bits);
                    FileOutputStream htmlOut = new FileOutputStream(sdPath + "/" + file);
                    htmlOut.write(s.getBytes()) ;
                    htmlIn.close();
                    htmlOut.close();
                }

            } catch (Exception e) {
                // A failure on one file is logged, and the loop continues with the next file.
                e.printStackTrace();
            }
        }
    }

    private String getSystemWebViewPackageInfo() {
        String systemWebViewPackageName = WebViewUpgrade.getSystemWebViewPackageName();
        String systemWebViewPackageVersion = WebViewUpgrade.getSystemWebViewPackageVersion();

        String packageNameText;
        boolean hasPn = !TextUtils.isEmpty(systemWebViewPackageName),
                hasVn = !TextUtils.isEmpty(systemWebViewPackageVersion);

        if (hasPn || hasVn) {
            // Produces "package:version" and fills "unknown" for a missing half; if both are
            // missing, the result is just "unknown".
            packageNameText = String.format("%s:%s",
                    !hasPn ? "unknown" : systemWebViewPackageName,
                    !hasVn ? "unknown" : systemWebViewPackageVersion);
        }else{
            packageNameText = "unknown";
        }
        System.out.println("版本号-----" + packageNameText);
        return packageNameText ;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while canBack is false, which is its initial value.
        if(canBack){
            finish() ;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so download events no longer reach this destroyed activity.
        WebViewUpgrade.removeUpgradeCallback(callback);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to this screen, the WebView check reruns after one second on the UI thread; a
        // download still running just gets the callback registered again.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> jumpActivity());
            }
        }, 1000);
    }
}
