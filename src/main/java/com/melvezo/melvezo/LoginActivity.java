/*
 * Shows the login screen, fills it from saved preferences, and on a login tap opens a TLS socket
 * to the game server on a background thread, then sends a hashed authentication command. The
 * socket, its data streams and the command receiver thread live in static fields of GameActivity,
 * and connectedToServer and alreadyAuthenticated are static flags, so they outlive this activity
 * and are reused by later taps. A tap runs in order: show the progress dialog, connect if not yet
 * connected, start the receiver, hash the password, wait for connectedToServer, then hand the
 * command to SendToServerPreCharacterAsyncTask. Connection, stream, hashing and empty-field
 * failures dismiss the dialog and show a popup whose OK re-enables the login button; the back key
 * shows an exit popup that ends the process.
 */
package com.melvezo.melvezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.FontCache;
import com.melvezo.helpers.FontTypefaceSpan;
import com.melvezo.helpers.SendToServerPreCharacterAsyncTask;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Arrays;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class LoginActivity extends Activity {

    private final static String TAG = "LoginActivity";
    /**
     * Set to true by the handshake listener and again right after the receiver thread is started;
     * while true, a login tap skips the whole connect step and reuses GameActivity.sC. It is
     * written from background threads and read by the wait loop in the login thread.
     */
    public static Boolean connectedToServer = false;

    /**
     * Host used when UpdateActivity.isPROD is false; it is dialed on PROD_PORT too, since there is
     * no separate development port.
     */
    private static String DEV_IP = "192.168.1.44";
    /**
     * Production host, used only when the system property melvezo.server.ip is not set.
     */
    private static String PROD_IP = "203.0.113.10";

    /**
     * Port for both servers; in production Integer.getInteger reads melvezo.server.port and falls
     * back to this value when that property is missing or not a valid number.
     */
    private static int PROD_PORT = 34215;

    /**
     * Created once in onCreate and shown or dismissed from the login thread; it is cancelable, so
     * back closes it, but that has no listener and does not stop the login thread.
     */
    private ProgressDialog loadingDialog;
    /**
     * Gates both sending the authenticate command and auto login; nothing in this class sets it,
     * it is only read here.
     */
    public static boolean alreadyAuthenticated = false;

    /**
     * Prepares the dialog and the three button handlers, restores saved credentials into the
     * fields, and may schedule an automatic login tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GameActivity.LoggerWrite("i", TAG, "BEGIN LOGIN:ONCREATE");

        setContentView(R.layout.activity_login);

        // Set active activity
        GameActivity.activeActivity = "Login";

        // Close the update activity if still running
        MyCommandReceiver.activity_update.finish();
        // Publishes this instance so MyCommandReceiver code can reach the login screen; set only
        // after the update screen has been told to finish.
        MyCommandReceiver.activity_login = this;

        // Loading dialogue
        loadingDialog = new ProgressDialog(this, R.style.JayTheme_ModalDialog);
        // The first 13 characters of the connecting text get the current font at size 24. If the
        // text is shorter than 13 characters, setSpan throws IndexOutOfBoundsException and the
        // catch falls back to the unstyled string, as it does for any failure in the font lookup.
        SpannableStringBuilder ssb = new SpannableStringBuilder(MyCommandReceiver.GetStringById(R.string.login_progress_connecting));
        try {
            ssb.setSpan(new FontTypefaceSpan(MyCommandReceiver.GetCurrentFont(), 24), 0, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            loadingDialog.setMessage(ssb);
        } catch (Exception e){
            loadingDialog.setMessage(MyCommandReceiver.GetStringById(R.string.login_progress_connecting));
        }
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(true);


        // Register button
        final Button login_button_register = (Button) findViewById(R.id.login_button_register);
        login_button_register.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Records Login-Register as the active activity; onStart resets only the Settings
                // value, so this one stays set when the user comes back from the browser.
                GameActivity.activeActivity = "Login-Register";

                // Hands the registration page to whatever app handles ACTION_VIEW for an https
                // URI; the login screen stays underneath.
                Uri uri = Uri.parse("https://www.game-portal.example/register.php");
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(launchBrowser);
            }
        });

        // Settings button
        final Button login_button_settings = (Button) findViewById(R.id.login_button_settings);
        login_button_settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // onStart puts the value back to Login when this screen becomes visible again
                // after Settings.
                GameActivity.activeActivity = "Settings";

                Intent intent = new Intent(LoginActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        // Login button
        final Button login_button_login = (Button) findViewById(R.id.login_button_login);
        // All network and hashing work runs on a new plain Thread, because Android forbids socket
        // I/O on the main thread; every view change is posted back through runOnUiThread.
        login_button_login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Thread(new Runnable() {
                    public void run() {
                        // Posted rather than run at once, so the connect below may start before
                        // the dialog appears; the disabled button stops a second tap from starting
                        // another login thread while this one runs.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                loadingDialog.show();

                                //Disable button login
                                login_button_login.setEnabled(false);
                            }
                        });

                        // Connect to server
                        if(!connectedToServer) {

                            // BEGIN SSL CONNECT
                            try {
                                // Loads the trust store, of the platform's default keystore type,
                                // from the app's external files directory; the trust managers
                                // built from it decide which server certificates the handshake
                                // accepts. A missing or unreadable file, or a wrong password,
                                // throws and lands in the connection failure branch.
                                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                                char[] password = "TRUSTSTORE_PASSWORD".toCharArray();
                                FileInputStream trustStoreStream = new FileInputStream(
                                                MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) +
                                                "/MelveZo/res/gamedata/truststore-bks");
                                // The finally closes the file stream even when load throws.
                                try {
                                    keyStore.load(trustStoreStream, password);
                                } finally {
                                    trustStoreStream.close();
                                }
                                TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory
                                        .getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
                                tmf.init(keyStore);

                                TrustManager[] trustManagers = tmf.getTrustManagers();
                                // The two nulls mean the default key managers and random source,
                                // with only the trust managers from the store; setDefault makes
                                // this context the process-wide default for other SSL sockets as
                                // well.
                                SSLContext sslContext = SSLContext.getInstance("SSL");
                                sslContext.init(null, trustManagers, null);
                                SSLContext.setDefault(sslContext);

                                SSLSocketFactory f = sslContext.getSocketFactory();

                                // -------------------
                                if (UpdateActivity.isPROD) {
                                    // Created unconnected so connect can apply its own 12000 ms
                                    // limit; the 12000 ms read timeout from setSoTimeout stays in
                                    // force until it is reset to 0 further down.
                                    GameActivity.sC = (SSLSocket) f.createSocket();
                                    GameActivity.sC.setSoTimeout(12000);
                                    // the system properties melvezo.server.ip and melvezo.server.port point it elsewhere (e.g. a local stand-in)
                                    GameActivity.sC.connect(new InetSocketAddress(System.getProperty("melvezo.server.ip", PROD_IP), Integer.getInteger("melvezo.server.port", PROD_PORT)), 12000);
                                }
                                else {
                                    // -----DEV SERVER-----
                                    GameActivity.ShowLongToast("===DEV SERVER===");
                                    // Same steps as production, but always to DEV_IP on PROD_PORT,
                                    // with no system property override.
                                    GameActivity.sC = (SSLSocket) f.createSocket();
                                    GameActivity.sC.setSoTimeout(12000);
                                    GameActivity.sC.connect(new InetSocketAddress(DEV_IP, PROD_PORT), 12000);
                                }

                                // ------DEBUGGING------
                                GameActivity.sC.setEnabledProtocols(new String[]{"TLSv1.2"});
                                // Protocols are already limited to TLSv1.2 above, before any
                                // handshake has run, so the negotiation offers only that version.
                                GameActivity.LoggerWrite("i", TAG, "------SUPPORTED CIPHER SUITES - START------");
                                GameActivity.LoggerWrite("i", TAG, Arrays.toString(f.getSupportedCipherSuites()));
                                GameActivity.LoggerWrite("i", TAG, "------SUPPORTED CIPHER SUITES - END------");
                                GameActivity.LoggerWrite("i", TAG, "------SOCKET INFO - START------");
                                // getSession inside printSocketInfo starts the handshake if none
                                // has run yet and blocks until it ends, so the handshake takes
                                // place here while the 12 s read timeout is still set.
                                printSocketInfo(GameActivity.sC);
                                GameActivity.LoggerWrite("i", TAG, "------SOCKET INFO - END------");
                                // A timeout of 0 lets later reads wait with no limit, so the
                                // receiver thread's reads on commandIn block between server
                                // messages instead of throwing SocketTimeoutException after 12 s.
                                GameActivity.sC.setSoTimeout(0);
                                GameActivity.LoggerWrite("i", TAG, "------START HANDSHAKE - START------");
                                GameActivity.sC.startHandshake();
                                GameActivity.LoggerWrite("i", TAG, "------START HANDSHAKE - END------");
                                // Logs the details of each handshake completed after registration
                                // and sets connectedToServer; the same flag is also set directly
                                // once the receiver thread has been started.
                                GameActivity.sC.addHandshakeCompletedListener(new HandshakeCompletedListener() {
                                    @Override
                                    public void handshakeCompleted(HandshakeCompletedEvent arg0) {
                                        GameActivity.LoggerWrite("i", TAG, "------HANDSHAKE-COMPLETED-LISTENER - START------");
                                        GameActivity.LoggerWrite("i", TAG, "Cipher suite: " + arg0.getCipherSuite());
                                        GameActivity.LoggerWrite("i", TAG, "Local Principal: " + arg0.getLocalPrincipal());
                                        Certificate[] certs = null;
                                        try {
                                            // getPeerCertificates throws
                                            // SSLPeerUnverifiedException when the peer was not
                                            // verified; that case is only logged.
                                            certs = arg0.getPeerCertificates();
                                        } catch (SSLPeerUnverifiedException e) {
                                            GameActivity.LoggerWrite("e", TAG, "arg0.getPeerCertificates()" + e);
                                        }

                                        int len = certs.length;
                                        for (int x = 0; x < len; x++) GameActivity.LoggerWrite("i", TAG, "Peer Certificate(public key): " + certs[x].getPublicKey());

                                        try {
                                            GameActivity.LoggerWrite("i", TAG, "Peer Principal: " + arg0.getPeerPrincipal());
                                        } catch (SSLPeerUnverifiedException e) {
                                            GameActivity.LoggerWrite("e", TAG, "arg0.getPeerPrincipal()" + e);
                                        }
                                        GameActivity.LoggerWrite("i", TAG, "Session: " + arg0.getSession());
                                        GameActivity.LoggerWrite("i", TAG, "Socket: " + arg0.getSocket());
                                        GameActivity.LoggerWrite("i", TAG, "Source: " + arg0.getSource());
                                        GameActivity.LoggerWrite("i", TAG, "------HANDSHAKE-COMPLETED-LISTENER - END------");

                                        connectedToServer = true;
                                    }
                                });

                            } catch (Exception e){
                                // Any failure from loading the trust store through the handshake
                                // ends here: the socket is closed, the user gets a toast and a
                                // popup, and the thread returns with connectedToServer still
                                // false, so the next tap rebuilds the connection from the start.
                                GameActivity.LoggerWrite("wtf", TAG, "Exception: Connecting to server" + e);
                                if (GameActivity.sC != null) {
                                    try {
                                        GameActivity.sC.close();
                                    } catch (Exception closeException) {
                                        GameActivity.LoggerWrite("e", TAG, "Exception: Closing socket" + closeException);
                                    }
                                }
                                GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.login_server_connection_error));

                                // Stop the progress dialog
                                loadingDialog.dismiss();

                                // The popup's OK re-enables the login button, which has stayed
                                // disabled since the tap; "n" leaves out the negative button.
                                ShowPopupWindow(MyCommandReceiver.GetStringById(R.string.general_error), MyCommandReceiver.GetStringById(R.string.login_server_connection_error),
                                            MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), "n");

                                return;
                            }
                            // END SSL CONNECT

                            // START RECEIVER/SENDER THREAD
                            GameActivity.LoggerWrite("i", TAG, "------START DataStreams - START------");

                            // The data streams wrap the socket's own streams and are stored in
                            // GameActivity, where the receiver thread and the sending task share
                            // them. On failure connectedToServer stays false, so the next tap
                            // connects again.
                            try {
                                GameActivity.commandIn = new DataInputStream(GameActivity.sC.getInputStream());
                                GameActivity.commandOut = new DataOutputStream(GameActivity.sC.getOutputStream());
                            } catch (Exception e){
                                GameActivity.LoggerWrite("wtf", TAG, "Exception: commandIn/commandOut, new DataInputStream" + e);

                                // Stop the progress dialog
                                loadingDialog.dismiss();
                                ShowPopupWindow(MyCommandReceiver.GetStringById(R.string.general_error), MyCommandReceiver.GetStringById(R.string.login_server_connection_error),
                                        MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), "n");

                                return;
                            }

                            GameActivity.LoggerWrite("i", TAG, "------START DataStreams - END------");

                            // The receiver is created and started from the UI thread as a daemon,
                            // so it does not keep the process alive by itself. connectedToServer
                            // is set right after this is posted, before the receiver has
                            // necessarily started running.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    GameActivity.commandReceiver = new MyCommandReceiver();
                                    GameActivity.commandReceiverThread = new Thread(null, GameActivity.commandReceiver, "commandReceiver-");
                                    GameActivity.commandReceiverThread.setDaemon(true);
                                    GameActivity.commandReceiverThread.start();
                                }
                            });

                            // END RECEIVER/SENDER THREAD
                            connectedToServer = true;
                        }

                        // Get the username and password that the user typed in
                        EditText editText_username = (EditText) findViewById(R.id.login_editText_username);
                        String username = editText_username.getText().toString();

                        EditText editText_password = (EditText) findViewById(R.id.login_editText_password);
                        String password = editText_password.getText().toString();

                        // Hash password
                        String password_hashed;

                        try {
                            // SHA-256 turns the password into 32 bytes, which bytes2String writes
                            // as 64 lowercase hex characters; getBytes uses the platform default
                            // charset. The hash is computed even for an empty password, because
                            // the empty-field check comes later.
                            MessageDigest md = MessageDigest.getInstance("SHA-256");
                            byte[] passwordBytes;
                            passwordBytes = password.getBytes();
                            byte[] passwordBytes_hashed = md.digest(passwordBytes);
                            password_hashed = bytes2String(passwordBytes_hashed);

                        } catch (Exception e){
                            GameActivity.LoggerWrite("wtf", TAG, "Exception: commandIn/commandOut, new DataInputStream" + e);

                            // Stop the progress dialog
                            loadingDialog.dismiss();
                            ShowPopupWindow(MyCommandReceiver.GetStringById(R.string.general_error), MyCommandReceiver.GetStringById(R.string.login_server_connection_error),
                                    MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), "n");
                            return;
                        }

                        GameActivity.LoggerWrite("i", TAG, "connectedToServer1: " + connectedToServer);
                        GameActivity.LoggerWrite("i", TAG, "alreadyAuthenticated1: " + alreadyAuthenticated);

                        // Both fields must be non-empty; otherwise a toast and a popup report it
                        // and nothing is sent.
                        if (username.length() > 0 && password.length() > 0){

                            // When alreadyAuthenticated is true, the else branch only logs;
                            // nothing is sent, and the dialog and button are left as they are.
                            if(!alreadyAuthenticated) {

                                try {
                                    // Authenticate if connected to server
                                    int counter = 0;
                                    // Polls once a second while connectedToServer is false, for at
                                    // most 11 rounds: counter goes from 0 to 11, so the wait ends
                                    // after about 11 seconds. After a successful connect above the
                                    // flag is already true, and the loop does not sleep.
                                    while (!connectedToServer && counter < 11) {
                                        Thread.sleep(1000);
                                        counter++;
                                        GameActivity.LoggerWrite("i", TAG, "counter: " + counter);
                                    }

                                    GameActivity.LoggerWrite("i", TAG, "connectedToServer2: " + connectedToServer);

                                    // The command joins the username, @authenticate, the hex hash
                                    // and AND, as in user@authenticate|hash|AND. On this path the
                                    // login button stays disabled; nothing here re-enables it.
                                    if (connectedToServer) {
                                        GameActivity.LoggerWrite("i", TAG, "authenticate: " + username);
                                        (new SendToServerPreCharacterAsyncTask()).execute(username + "@authenticate|" + password_hashed + "|AND");
                                    } else {
                                        // When the wait times out, only the button is re-enabled;
                                        // no popup is shown.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                // Enable button login
                                                login_button_login.setEnabled(true);
                                            }
                                        });
                                    }

                                    // Stop the progress dialog
                                    loadingDialog.dismiss();

                                }catch (Exception e){
                                    // An interrupt during the sleep, or a failure starting the
                                    // task, ends here; only the button is re-enabled.
                                    GameActivity.LoggerWrite("e", TAG, "Login issue: " + e);

                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            //Enable button login
                                            login_button_login.setEnabled(true);
                                        }
                                    });
                                }
                            } else GameActivity.LoggerWrite("i", TAG, "never in here");
                        } else {
                            GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.login_empty_text_fields));

                            // Stop the progress dialog
                            loadingDialog.dismiss();
                            ShowPopupWindow(MyCommandReceiver.GetStringById(R.string.general_error), MyCommandReceiver.GetStringById(R.string.login_empty_text_fields),
                                    MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), "n");

                            return;
                        }


                    }
                }).start();



            }
        });

        // The button starts enabled each time the screen is created, whatever state a previous
        // instance left it in.
        login_button_login.setEnabled(true);

        // Get saved login info
        String savedAccount = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetStringById(R.string.pref_general_saved_account_key), "");
        final EditText editText_username = (EditText) findViewById(R.id.login_editText_username);
        editText_username.setText(savedAccount);

        // This preference holds the password text as saveCredentialsClicked wrote it, not the
        // hash; hashing happens only inside the login thread. The empty-string defaults leave both
        // fields blank when nothing was saved.
        String savedPassword = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetStringById(R.string.pref_general_saved_password_key), "");
        final EditText editText_password = (EditText) findViewById(R.id.login_editText_password);
        editText_password.setText(savedPassword);

        // Defaults to false when the flag was never stored.
        Boolean savedCredentials = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_general_save_login_info_key), false);
        final CheckBox checkBox_saveCredentials = (CheckBox) findViewById(R.id.login_checkbox_save_credentials);
        checkBox_saveCredentials.setChecked(savedCredentials);


        GameActivity.LoggerWrite("i", TAG, "right before login_button_login.performClick()");
        GameActivity.LoggerWrite("i", TAG, "MyCommandReceiver.gotKicked: " + MyCommandReceiver.gotKicked);
        GameActivity.LoggerWrite("i", TAG, "general_advance_characters: " + MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_general_advance_characters_key), false));
        GameActivity.LoggerWrite("i", TAG, "alreadyAuthenticated0: " + alreadyAuthenticated);
        GameActivity.LoggerWrite("i", TAG, "connectedToServer0: " + connectedToServer);

        // Auto login with the saved credentials
        if(!GameActivity.activeActivity.equals("Login-Register") &&
           !MyCommandReceiver.gotKicked && !alreadyAuthenticated &&
           MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_general_advance_characters_key), false) &&
           MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetStringById(R.string.pref_general_saved_account_key), "").length() > 0 &&
           MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetStringById(R.string.pref_general_saved_password_key), "").length() > 0){
            // Auto login runs only when the user was not kicked, is not already authenticated, the
            // advance-characters preference is on, and a saved account and a saved password both
            // exist. After 500 ms it taps the login button on the UI thread, which runs the same
            // handler as a manual tap; the wait runs on its own thread, so onCreate returns at
            // once.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(500);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                login_button_login.performClick();
                            }
                        });

                    } catch (Exception e){
                        GameActivity.LoggerWrite("e", TAG, "Auto login issue: " + e);
                    }
                }
            }).start();
        }

        GameActivity.LoggerWrite("i", TAG, "END LOGIN:ONCREATE");
    }

    /**
     * Coming back from Settings resets the state to Login; any other value, such as
     * Login-Register, is kept.
     */
    @Override
    protected void onStart(){
        super.onStart();
        GameActivity.LoggerWrite("i", TAG, "BEGIN LOGIN:ONSTART");

        if(GameActivity.activeActivity.equals("Settings")) GameActivity.activeActivity = "Login";

        GameActivity.LoggerWrite("i", TAG, "END LOGIN:ONSTART");
    }

    /**
     * Filters and fonts are reapplied each time the screen resumes, including after Settings.
     * onResume already runs on the UI thread, so runOnUiThread executes the block at once.
     */
    @Override
    protected void onResume(){
        super.onResume();
        GameActivity.LoggerWrite("i", TAG, "BEGIN LOGIN:ONRESUME");

        runOnUiThread(new Runnable() {
            public void run() {
                // FILTERS
                final EditText editText_username = (EditText) findViewById(R.id.login_editText_username);
                // Each field gets a filter built by GameActivity.getEditTextFilter from a pattern
                // of ASCII letters, digits and spaces; setFilters replaces the previous array, so
                // repeated resumes do not stack filters.
                editText_username.setFilters(new InputFilter[] { GameActivity.getEditTextFilter("^[a-zA-Z0-9 ]+$") });

                final EditText editText_password = (EditText) findViewById(R.id.login_editText_password);
                editText_password.setFilters(new InputFilter[] { GameActivity.getEditTextFilter("^[a-zA-Z0-9 ]+$") });


                // CHANGE FONTS
                final Button login_button_login = (Button) findViewById(R.id.login_button_login);
                login_button_login.setTypeface(MyCommandReceiver.GetCurrentFont());
                final Button login_button_settings = (Button) findViewById(R.id.login_button_settings);
                login_button_settings.setTypeface(MyCommandReceiver.GetCurrentFont());
                final CheckBox checkBox_saveCredentials = (CheckBox) findViewById(R.id.login_checkbox_save_credentials);
                checkBox_saveCredentials.setTypeface(MyCommandReceiver.GetCurrentFont());
                // Only the password field uses the HackRegular.ttf face loaded through FontCache;
                // every other view here uses the current font.
                editText_password.setTypeface(FontCache.getTypeface("HackRegular.ttf", MyCommandReceiver.GetActiveActivity()));
                editText_username.setTypeface(MyCommandReceiver.GetCurrentFont());
                TextView textView_password = (TextView) findViewById(R.id.login_textView_password);
                textView_password.setTypeface(MyCommandReceiver.GetCurrentFont());
                TextView textView_username = (TextView) findViewById(R.id.login_textView_username);
                textView_username.setTypeface(MyCommandReceiver.GetCurrentFont());

            }
        });

        GameActivity.LoggerWrite("i", TAG, "END LOGIN:ONRESUME");
    }

    /**
     * onPause, onStop and onDestroy only log; the socket and receiver thread held in GameActivity
     * are not touched when this screen goes away.
     */
    @Override
    protected void onPause(){
        super.onPause();
        GameActivity.LoggerWrite("i", TAG, "BEGIN LOGIN:ONPAUSE");



        GameActivity.LoggerWrite("i", TAG, "END LOGIN:ONPAUSE");
    }

    @Override
    protected void onStop(){
        super.onStop();
        GameActivity.LoggerWrite("i", TAG, "BEGIN LOGIN:ONSTOP");



        GameActivity.LoggerWrite("i", TAG, "END LOGIN:ONSTOP");
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        GameActivity.LoggerWrite("i", TAG, "BEGIN LOGIN:ONDESTROY");



        GameActivity.LoggerWrite("i", TAG, "END LOGIN:ONDESTROY");
    }


    /**
     * Called with the save-credentials CheckBox as v, which it casts to read the state. It stores
     * that flag, then either the current username and password text or empty strings, so
     * unchecking also wipes the saved values. The values are those in the fields at the moment of
     * the click; later edits are not saved. apply writes asynchronously.
     */
    public void saveCredentialsClicked(View v) {
        SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();

        editor.putBoolean(MyCommandReceiver.GetStringById(R.string.pref_general_save_login_info_key), ((CheckBox)v).isChecked());

        EditText editText_username = (EditText) findViewById(R.id.login_editText_username);
        EditText editText_password = (EditText) findViewById(R.id.login_editText_password);

        if(((CheckBox)v).isChecked()){
            editor.putString(MyCommandReceiver.GetStringById(R.string.pref_general_saved_account_key), editText_username.getText().toString());
            editor.putString(MyCommandReceiver.GetStringById(R.string.pref_general_saved_password_key), editText_password.getText().toString());
        } else {
            editor.putString(MyCommandReceiver.GetStringById(R.string.pref_general_saved_account_key), "");
            editor.putString(MyCommandReceiver.GetStringById(R.string.pref_general_saved_password_key), "");
        }

        editor.apply();
    }


    /**
     * Back does not close the screen; it opens the exit popup, whose OK ends the whole app.
     */
    @Override
    public void onBackPressed() {
        ShowPopupWindowLogout(MyCommandReceiver.GetStringById(R.string.general_exit_title), MyCommandReceiver.GetStringById(R.string.general_exit),
                MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), MyCommandReceiver.GetStringById(R.string.general_popup_button_cancel));

    }

    /**
     * Builds a non-cancelable dialog with a bold custom title in the current font, the theme's
     * light text color and padding from GameActivity constants. OK finishes every activity in the
     * active activity's task and then kills this process; a negative button is added unless its
     * text is "n", and it only closes the dialog.
     */
    private void ShowPopupWindowLogout(String title, String message, String positiveButtonText, String negativeButtonText){
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this, R.style.JayTheme_ModalDialog);
        final TextView customTitle = new TextView(this);
        customTitle.setText(title);
        customTitle.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(this, customTitle, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        customTitle.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        customTitle.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        builder.setCustomTitle(customTitle);
        builder.setMessage(message);
        builder.setCancelable(false)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {

                                dialog.dismiss();

                                // Close all activities and end the process
                                MyCommandReceiver.GetActiveActivity().finishAffinity();
                                // Killing the process also ends every thread of the app, the
                                // daemon receiver included.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }
                );

        if(!negativeButtonText.equals("n")){
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    }
            );
        }


        // The builder may be filled on any thread, but create and show are posted to the UI
        // thread. Fonts are set after show because the message and button views exist in the
        // window only then; each lookup can return null, for example button2 when no negative
        // button was added.
        runOnUiThread(new Runnable() {
            public void run() {
                // Create and show the dialog
                AlertDialog alert = builder.create();
                alert.show();

                // set the custom font
                Typeface typeface = MyCommandReceiver.GetCurrentFont();
                TextView textView = (TextView) alert.getWindow().findViewById(android.R.id.message);
                Button button1 = (Button) alert.getWindow().findViewById(android.R.id.button1);
                Button button2 = (Button) alert.getWindow().findViewById(android.R.id.button2);
                if(textView != null) {
                    textView.setTypeface(typeface);
                }
                if(button1 != null) {
                    button1.setTypeface(typeface);
                }
                if(button2 != null) {
                    button2.setTypeface(typeface);
                }
            }
        });


    }

    /**
     * Same dialog as ShowPopupWindowLogout, except that OK only closes it and re-enables the login
     * button. Every caller in this class passes "n", so these popups have a single button.
     */
    private void ShowPopupWindow(String title, String message, String positiveButtonText, String negativeButtonText){
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this, R.style.JayTheme_ModalDialog);
        final TextView customTitle = new TextView(this);
        customTitle.setText(title);
        customTitle.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(this, customTitle, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        customTitle.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        customTitle.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        builder.setCustomTitle(customTitle);
        builder.setMessage(message);
        builder.setCancelable(false)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {

                                dialog.dismiss();

                                // The click already runs on the UI thread, so runOnUiThread
                                // executes this at once.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Enable button login
                                        ((Button)findViewById(R.id.login_button_login)).setEnabled(true);
                                    }
                                });

                            }
                        }
                );

        if(!negativeButtonText.equals("n")){
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    }
            );
        }


        runOnUiThread(new Runnable() {
            public void run() {

                // Create and show the dialog
                AlertDialog alert = builder.create();
                alert.show();

                // set the custom font
                Typeface typeface = MyCommandReceiver.GetCurrentFont();
                TextView textView = (TextView) alert.getWindow().findViewById(android.R.id.message);
                Button button1 = (Button) alert.getWindow().findViewById(android.R.id.button1);
                Button button2 = (Button) alert.getWindow().findViewById(android.R.id.button2);
                if(textView != null) {
                    textView.setTypeface(typeface);
                }
                if(button1 != null) {
                    button1.setTypeface(typeface);
                }
                if(button2 != null) {
                    button2.setTypeface(typeface);
                }

            }
        });


    }

    /**
     * Writes each byte as two lowercase hex digits. Masking with 0x00FF turns the signed byte into
     * 0 to 255: byte -1 gives 255, "ff"; byte 10 gives "a", padded to "0a". A 32-byte SHA-256
     * digest becomes 64 characters, and an empty array gives an empty string.
     */
    private static String bytes2String(byte[] bytes) {
        StringBuilder string = new StringBuilder();
        for (byte b : bytes) {
            String hexString = Integer.toHexString(0x00FF & b);
            string.append(hexString.length() == 1 ? "0" + hexString : hexString);
        }
        return string.toString();
    }

    /**
     * Logs the endpoints and TLS details of a connected socket. getSession starts the handshake if
     * none has run yet and blocks until it ends, so calling this on a fresh socket performs the
     * handshake; the address getters expect the socket to be connected already.
     */
    private static void printSocketInfo(SSLSocket s) {
        GameActivity.LoggerWrite("i", TAG, "Socket class: "+s.getClass());
        GameActivity.LoggerWrite("i", TAG, "   Remote address = "+s.getInetAddress().toString());
        GameActivity.LoggerWrite("i", TAG, "   Remote port = "+s.getPort());
        GameActivity.LoggerWrite("i", TAG, "   Local socket address = "+s.getLocalSocketAddress().toString());
        GameActivity.LoggerWrite("i", TAG, "   Local address = "+s.getLocalAddress().toString());
        GameActivity.LoggerWrite("i", TAG, "   Local port = "+s.getLocalPort());
        GameActivity.LoggerWrite("i", TAG, "   Need client authentication = "+s.getNeedClientAuth());
        SSLSession ss = s.getSession();
        GameActivity.LoggerWrite("i", TAG, "   Cipher suite = "+ss.getCipherSuite());
        GameActivity.LoggerWrite("i", TAG, "   Protocol = "+ss.getProtocol());
    }


}
