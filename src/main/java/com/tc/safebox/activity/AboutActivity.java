/*
 * Shows the about screen: the app version, tappable weibo and email entries, a market rating link,
 * and the logo with a faded mirror reflection under it. onCreate builds the reflection once by
 * flipping the bottom third of the logo and masking it with an alpha gradient. Both the banner
 * back button and the system back key open GroupActivity or SettingsActivity, chosen by the
 * "callingActivity" extra, and then finish this screen.
 */
package com.tc.safebox.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.safebox.R;
import com.tc.tcframework.Anims;
import com.tc.tcframework.util.ActivityTransitions;

public class AboutActivity extends Activity implements View.OnClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about);
    ImageButton backButton = (ImageButton) findViewById(R.id.top_banner_back);
    backButton.setVisibility(View.VISIBLE);
    backButton.setOnClickListener(this);
    TextView title = (TextView) findViewById(R.id.top_banner_title);
    title.setText(R.string.about);
    // 1、TextView显示文字
    TextView version = (TextView) findViewById(R.id.version);
    // The version_title format gets the package's versionName, or an empty string if the lookup
    // failed.
    version.setText(getResources().getString(R.string.version_title, getVersionName()));
    // 2、微博、邮箱点击
    findViewById(R.id.weibo).setOnClickListener(this);
    findViewById(R.id.email).setOnClickListener(this);

    // 3、图片倒影
    // 3.1、读取原图
    ImageView img = (ImageView) findViewById(R.id.ivLogo);
    Bitmap map = BitmapFactory.decodeResource(getResources(), R.drawable.logo_about);
    int w = map.getWidth();
    int h = map.getHeight();

    // The reflection is a third of the logo's height; for example, a 300 px tall logo gets a 100
    // px reflection.
    int reflectionHeight = h / 3;

    // 4:取下半部分
    Matrix matrix = new Matrix(); //矩阵
    // A vertical scale of -1 mirrors the copied strip upside down.
    matrix.preScale(1, -1); //翻转

    // This copies rows from 2h/3 down to h, the bottom third; with h = 300 that is rows 200 to
    // 299, flipped through the matrix.
    Bitmap reflectionMap = Bitmap.createBitmap(map, 0, h * 2 / 3, w, reflectionHeight, matrix, false);

    // 5:获取画布
    Bitmap bmWithReflection = Bitmap.createBitmap(w, (h + reflectionHeight),
        Bitmap.Config.ARGB_8888);
    // The target is h + h/3 tall, holding the logo and its reflection; ARGB_8888 keeps the alpha
    // channel that the DST_IN mask below needs.
    Canvas canvas = new Canvas(bmWithReflection);

    // 6:先画原图
    canvas.drawBitmap(map, 0, 0, null);

    // 7:画倒影分割线
    Paint defaultPaint = new Paint();
    // The colour has zero alpha, so the one-pixel row at y = h is drawn transparent.
    defaultPaint.setColor(0x00ffffff);
    canvas.drawRect(0, h, w, h + 1, defaultPaint);

    // 8:画倒影图
    canvas.drawBitmap(reflectionMap, 0, h + 1, null);
    // The flipped strip is freed once it is drawn into the canvas.
    reflectionMap.recycle();

    // 9:加上透明前景
    Paint paint = new Paint();
    // The gradient runs from alpha 0x70 at the top of the reflection to alpha 0 at the bottom;
    // CLAMP holds the end colours outside that range.
    LinearGradient shader = new LinearGradient(0, map.getHeight(),
        0, bmWithReflection.getHeight() + 1, 0x70ffffff,
        0x00ffffff, Shader.TileMode.CLAMP);
    // The logo bitmap is freed only after its last use, the height read for the gradient start.
    map.recycle();
    paint.setShader(shader);
    // DST_IN keeps the pixels already drawn but scales them by the gradient's alpha, so the
    // reflection fades out. The logo stays untouched because the rectangle starts at y = h.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    canvas.drawRect(0, h, w, bmWithReflection.getHeight() + 4, paint);

    // 10:设置
    img.setImageBitmap(bmWithReflection);
    // 11:查看点评
    TextView tvRateApp = (TextView) findViewById(R.id.rate_app);
    // setFlags replaces the paint's flags with only the underline flag.
    tvRateApp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    tvRateApp.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.weibo: { // 微博
        Uri uri = Uri.parse(getString(R.string.weibo_address));
        Intent weibo = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(weibo);
        break;
      }
      case R.id.email: { // 邮件
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        email.setType("plain/text");
        String[] address = { getResources().getString(R.string.email_address) };
        // The email body is prefilled with app name, version, device brand, model and OS release,
        // followed by two blank lines.
        String content = getResources().getString(R.string.app_name) + "," + getVersionName() + "(" + Build.BRAND + ","
            + Build.MODEL + "," + Build.VERSION.RELEASE + ")" + "\n\n";
        email.putExtra(android.content.Intent.EXTRA_EMAIL, address);
        email.putExtra(android.content.Intent.EXTRA_TEXT, content);
        // A chooser lets the user pick which email app to use.
        startActivity(Intent.createChooser(email, getString(R.string.choose_email)));
        break;
      }
      case R.id.rate_app: { // 查看点评
        Intent market = new Intent(Intent.ACTION_VIEW);
        // The listing is addressed by this app's own package name.
        market.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(market);
        overridePendingTransition(Anims.enter, Anims.exit);
        break;
      }
      case R.id.top_banner_back: { // 返回键
        returnToCaller();
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onBackPressed() {
    returnToCaller();
  }

  /**
   * Returns the installed versionName, or an empty string if the package lookup throws.
   */
  private String getVersionName() {
    String version = "";
    try {
      PackageManager packageManager = getPackageManager();
      PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
      version = packInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return version;
  }

  private void returnToCaller() {
    Intent intent = new Intent();
    // Only an extra equal to GroupActivity's simple name routes back there; any other name returns
    // to SettingsActivity.
    if (getIntent().getStringExtra("callingActivity").equals(GroupActivity.class.getSimpleName())) {
      intent.setClass(this, GroupActivity.class);
    } else {
      intent.setClass(this, SettingsActivity.class);
    }
    // The target screen is started before this one finishes, with the close animation played in
    // between.
    startActivity(intent);
    ActivityTransitions.playCloseAnimation(this);
    finish();
  }
}
