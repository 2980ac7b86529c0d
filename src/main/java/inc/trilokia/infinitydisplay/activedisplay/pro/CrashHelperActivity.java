/*
 * This activity is the crash screen: BootComplete registers it with CustomActivityOnCrash. It
 * reads the crash data and CaocConfig from the Intent that launched it. onCreate wires four text
 * views: restart, an error-details dialog with a copy button, a website link and an emailed bug
 * report. copyErrorDetails and sendErrorReport both read getIntent() again, so each depends on the
 * launch Intent still carrying the crash extras.
 */
package inc.trilokia.infinitydisplay.activedisplay.pro;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.b;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

public class CrashHelperActivity extends AppCompatActivity {
    private void copyErrorDetails() {
        // The full details text comes from the launch Intent each time; nothing is cached between
        // calls.
        String errorDetails = CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent());
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.customactivityoncrash_error_activity_error_details_clipboard_label), errorDetails);
        // A clipboard failure is only printed. The copy button's "Done" tip is shown anyway,
        // because it runs right after this method returns.
        try{
            clipboard.setPrimaryClip(clip);}
        catch (Exception e){
            e.printStackTrace();
        }

    }
    private void sendErrorReport() {

        // If the package lookup throws, body stays null and the email Intent is sent with a null
        // text extra.
        String body = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            body = "\n\n-----------------------------\nPlease don't remove this information\n Device OS: Android \n Device OS version: " + Build.VERSION.RELEASE +
                    "\n App Version: " + version+ "\n Device Brand: " + Build.BRAND + "\n Device Model: " + Build.MODEL +
                    "\n Device Manufacturer: " + Build.MANUFACTURER + "\n Error Detail: \n" + CustomActivityOnCrash.a(getIntent()) + "\n\n-----------------------------\n";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The "message/rfc822" type limits the chooser to apps that handle email messages.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Bug report: Infinity Display Pro");
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_e)));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_helper);
        TextView websiteLink=findViewById(R.id.trilokiainc);
        TextView bugreport=findViewById(R.id.bugreport);
        TextView restart=findViewById(R.id.restart);
        TextView errorinfo=findViewById(R.id.errorinfo);

        final CaocConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());
        // When config.d() is true and config.i() is non-null, the button gets the restart label
        // and calls CustomActivityOnCrash.a. Otherwise it keeps its layout text and calls
        // CustomActivityOnCrash.b. Both calls receive this activity and the same config.
        if (config.d() && config.i() != null) {
            restart.setText(R.string.restart_app);
            restart.setOnClickListener( new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    CustomActivityOnCrash.a(CrashHelperActivity.this, config);

                }
            });
        } else {
            restart.setOnClickListener( new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    CustomActivityOnCrash.b(CrashHelperActivity.this, config);

                }
            });
        }

        errorinfo.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The dialog shows the same text that copyErrorDetails copies. Its copy button
                // copies first and then shows the "Done" tip built with R.string.tip.
                new b.a(CrashHelperActivity.this)
                        .a(getString(R.string.error_details))
                        .b(CustomActivityOnCrash.getAllErrorDetailsFromIntent(CrashHelperActivity.this, getIntent()))
                        .a(android.R.string.yes, null)
                        .b(R.string.customactivityoncrash_error_activity_error_details_copy, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                copyErrorDetails();
                                new com.a.a.b.a(CrashHelperActivity.this)
                                        .b(R.string.tip)
                                        .a(2000L)
                                        .a(android.R.drawable.ic_dialog_info)
                                        .b("Done")
                                        .b();
                            }
                        })
                        .b(android.R.drawable.ic_dialog_alert)
                        .c();



            }
        });
        // The link opens in whichever app handles ACTION_VIEW for that URI.
        websiteLink.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://developer.example")));
            }

            });
        // Tapping this composes the prefilled device and app details plus the error detail into an
        // email, chosen through a chooser.
        bugreport.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sendErrorReport();
            }

        });
    }
}
