/*
 * Registers the device as a display using a code the user types. The screen opens on a help panel;
 * Skip switches to the code form and Back returns to help. Submit collects device details (Android
 * ID, OS release, model, brand, device name, screen size in inches), checks connectivity and runs
 * KOTRegistration. Its callbacks either show an error toast or store the returned display keys via
 * DbHelper and open MainActivity1. A progress dialog appears as soon as Submit is pressed and is
 * dismissed on every outcome.
 */
package com.dranetia.kotdisplay.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dranetia.kotdisplay.BuildConfig;
import com.dranetia.kotdisplay.R;
import com.dranetia.kotdisplay.jobs.KOTRegistration;
import com.dranetia.kotdisplay.utill.DbHelper;
import com.dranetia.kotdisplay.utill.InternetConnection;
import com.dranetia.kotdisplay.utill.Utility;

import es.dmoral.toasty.Toasty;

public class Registration extends AppCompatActivity {
    Context context;
    Button btnSubmit;
    private Activity activity;
    DbHelper dbHelper;
    LinearLayout help, registration;
    EditText txtRegistrationCode;
    Button skip;
    /**
     * True shows the help panel and hides the form; false does the reverse.
     */
    boolean isVisibleHelp = true;
    ProgressDialog pDialog;
    TextView ipAddress;
    TextView Model;
    TextView txtVersionName;
    Button back;

    /**
     * Filled on each Submit press and passed to KOTRegistration; AndroidVersion and androidOS both
     * hold the OS release string.
     */
    public String AndroidVersion, androidOS, sreenSize, _MODEL, _BRAND, _DEVICE, androidId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Below Jelly Bean full screen is set with a window flag; newer versions hide the status
        // bar through the decor view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        activity = this;
        txtRegistrationCode = findViewById(R.id.et_varifycode);
        btnSubmit = findViewById(R.id.spinner_in_button_reg);
        // The application context serves DbHelper, toasts and system services for the whole
        // screen.
        context = getApplicationContext();
        dbHelper = new DbHelper(context);
        registration = findViewById(R.id.register);
        help = findViewById(R.id.help_layout);
        skip = findViewById(R.id.btn_skip);
        ipAddress = findViewById(R.id.ip_address);
        Model = findViewById(R.id.txt_model);
        back = findViewById(R.id.back);
        txtVersionName = findViewById(R.id.version_name);
        // Fills the info labels before the panels are shown.
        getIpAndModel();

        // The flag starts true, so the help panel is what appears first.
        if (isVisibleHelp) {
            help.setVisibility(View.VISIBLE);
            registration.setVisibility(View.GONE);
        } else {
            help.setVisibility(View.GONE);
            registration.setVisibility(View.VISIBLE);
        }
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set just before the test, so only the form branch runs here.
                isVisibleHelp = false;
                if (isVisibleHelp) {
                    help.setVisibility(View.VISIBLE);
                    registration.setVisibility(View.GONE);
                } else {
                    help.setVisibility(View.GONE);
                    registration.setVisibility(View.VISIBLE);
                }
                // Focuses the code field and raises the keyboard for typing.
                Utility.openKeyBoard(activity, txtRegistrationCode);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.hideKeyboad(activity);
                // Hides the keyboard first, then returns to the help panel.
                isVisibleHelp = true;
                if (isVisibleHelp) {
                    help.setVisibility(View.VISIBLE);
                    registration.setVisibility(View.GONE);
                } else {
                    help.setVisibility(View.GONE);
                    registration.setVisibility(View.VISIBLE);
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.hideKeyboad(activity);
                LayoutInflater inflater = LayoutInflater.from(Registration.this);
                View progressView = inflater.inflate(R.layout.progress, null);
                TextView progressBarTextView = progressView.findViewById(R.id.text);
                progressBarTextView.setText(getResources().getString(R.string.registration));
                pDialog = new ProgressDialog(Registration.this);

                // From KitKat on, the dialog window is made transparent so only the inflated
                // progress layout is visible.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                pDialog.setIndeterminate(false);
                // The user cannot dismiss the dialog while a request runs; each branch below
                // dismisses it.
                pDialog.setCancelable(false);
                pDialog.show();
                // Setting the content after show replaces the default progress layout with the
                // inflated one.
                pDialog.setContentView(progressView);
                final String RegistrationCode = txtRegistrationCode.getText().toString();
                double screeInches = Utility.getScreenSizeInches(context);
                sreenSize = String.valueOf(screeInches);
                androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                AndroidVersion = Build.VERSION.RELEASE;
                androidOS = Build.VERSION.RELEASE;
                _MODEL = Build.MODEL;
                _BRAND = Build.BRAND;
                _DEVICE = Build.DEVICE;


                // Only an exactly empty string is rejected, and it never reaches the network.
                if (RegistrationCode.equals("")) {
                    Toasty.info(context, "Please enter verification ", Toast.LENGTH_SHORT, true).show();
                    pDialog.dismiss();
                } else if (InternetConnection.checkConnection(context)) {
                    KOTRegistration kotRegistration = new KOTRegistration(context, RegistrationCode, androidId, AndroidVersion, androidOS, _MODEL, _BRAND, _DEVICE, sreenSize
                    ) {
                        @Override

                        public void error() {
                            Toasty.error(context, "verification code error", Toast.LENGTH_SHORT, true).show();
                            pDialog.dismiss();
                        }

                        @Override
                        public void somethingWentWrong() {
                            pDialog.dismiss();
                            Toasty.error(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT, true).show();
                        }

                        @Override
                        public void loginauth(String displayId, String displayKey, String masterKey, String targetId) {
                            dbHelper.addDisplay(displayId, displayKey, masterKey, targetId);
                            pDialog.dismiss();
                            Intent intent = new Intent(Registration.this, MainActivity1.class);
                            startActivity(intent);
                            finish();
                        }
                    };
                    // Starts the registration request; the result arrives through the callbacks
                    // above.
                    kotRegistration.execute();
                } else {
                    pDialog.dismiss();
                    Toasty.info(context, "Please check your internet connection", Toast.LENGTH_SHORT, true).show();
                }
            }
        });
    }

    public void getIpAndModel() {
        try {
                WifiManager wm = (WifiManager) context.getSystemService(WIFI_SERVICE);
                // WifiManager reports the IPv4 address as an int, which formatIpAddress turns into
                // dotted form.
                String ipa = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                ipAddress.setText("IP Address : " + ipa);
                Model.setText("Device Model : " + Build.MODEL);
                txtVersionName.setText("S.V." + BuildConfig.VERSION_NAME);
        }
        catch (Exception e) {
            // Any failure is printed; labels set before it keep their text, later ones stay as
            // laid out.
            e.printStackTrace();
        }
    }
}
