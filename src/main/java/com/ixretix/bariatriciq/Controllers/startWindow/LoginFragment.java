/*
 * Runs the login screen: it reads the email and password fields, sends the email and
 * `user.getSha256` of the password as a "users" "/user_login" request through the OkHttp client
 * held by `user`, and acts on the JSON reply. Reply code "1" fills and saves the `User`, records a
 * Mixpanel profile and events, then opens `MainActivity` and finishes the host activity. Codes "3"
 * and "4" show a wrong-credentials toast, and anything else shows a generic error. Each send tap
 * shows `mProgressHUD`, and each outcome dismisses it. Reply handling runs on the OkHttp thread
 * and reaches the UI only through `runOnUiThreadIfAdded`.
 */
package com.ixretix.bariatriciq.Controllers.startWindow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.ixretix.bariatriciq.Controllers.Main.MainActivity;
import com.ixretix.bariatriciq.Helpers.AndroidProgressHud.ProgressHUD;
import com.ixretix.bariatriciq.Helpers.WS.WSAPIConsts;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.TypeFaceProvider;
import com.ixretix.bariatriciq.Model.User;
import com.ixretix.bariatriciq.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class LoginFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private TextView forgotPassLbl;
    /**
     * A new HUD is created on every send tap, so this field always holds the most recent one.
     */
    ProgressHUD mProgressHUD;

    private Button sendBtn;
    private EditText email;
    private EditText password;
    /**
     * Created in `onCreateView`, before any click can reach `manageSendButton`. It supplies the
     * password hash and the HTTP client, and a successful login fills it from the reply.
     */
    User user;

    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with both strings in its arguments. `onCreate` and `onCreateView` here
     * never read them.
     */
    public static LoginFragment newInstance(String param1, String param2) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // The views are bound here, so the fields and listeners exist only after the layout is
        // inflated.
        createFields(view);
        createButtons(view);
        createLabels(view);
        this.user = new User();
        return view;
    }

    private void createLabels(View view){
        forgotPassLbl = view.findViewById(R.id.forgotPassLbl);
        forgotPassLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        forgotPassLbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click already arrives on the UI thread, so `runOnUiThread` runs the change
                // at once rather than queueing it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeFragment(new ForgotPasswordFragment());
                    }
                });
            }
        });
        TextView titleLabel = view.findViewById(R.id.textView18);
        TextView infoLabel = view.findViewById( R.id.textView19);
        titleLabel.setTypeface(TypeFaceProvider.getAppTypeface());
        infoLabel.setTypeface(TypeFaceProvider.getAppTypeface());
    }
    /**
     * Swaps the login screen out of the host's `first_window_fragment` container. Adding to the
     * back stack lets Back return to login.
     */
    private void changeFragment(Fragment newFragment){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.first_window_fragment, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void createFields(View view) {

        this.email = view.findViewById(R.id.editText2);
        this.password = view.findViewById(R.id.editText3);
        this.email.setTypeface(TypeFaceProvider .getAppTypeface());

        this.password.setTypeface(TypeFaceProvider.getAppTypeface());

    }

    private void createButtons(View view){
        this.sendBtn = view.findViewById(R.id.button3);
        this.sendBtn.setTypeface(TypeFaceProvider.getAppTypeface());
        this.sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        manageSendButton();
                    }
                });
            }
        });
    }

    /**
     * The HUD is shown before the empty-field check, so the else branch has to dismiss it too.
     */
    private void manageSendButton() {
        mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
            }
        });
        // Only an empty field blocks the request. Text made only of spaces still counts as filled.
        if(!this.email.getText().toString().isEmpty() && !this.password.getText().toString().isEmpty()){

            // The list holds the email first, then the hash. `getRequest` receives it in that
            // order.
            ArrayList<String> params = new ArrayList<>();
            params.add(this.email.getText().toString());

            // The request carries `user.getSha256` of the typed password, not the typed text
            // itself.
            params.add(this.user.getSha256(this.password.getText().toString()));

            Request loginRequest = WSAPIConsts.getRequest("users", "/user_login", params);
            // `enqueue` returns at once, and both callbacks later run on an OkHttp worker thread.
            this.user.userAPI.client.newCall(loginRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // If the fragment has been removed by the time this runs, the toast and the
                    // dismiss are both dropped.
                    runOnUiThreadIfAdded(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity().getApplicationContext(), "Checking more", Toast.LENGTH_LONG).show();
                            mProgressHUD.dismiss();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // This runs on the OkHttp thread, so every UI change inside responseSuccess is
                    // posted with runOnUiThreadIfAdded.
                    responseSuccess(response);
                    // `responseSuccess` only posts its UI work, so the HUD usually closes before
                    // those posted runnables run.
                    mProgressHUD.dismiss();
                }
            });
        } else {
            Toast.makeText(getActivity().getApplicationContext(), R.string.inform_fill_all_field,Toast.LENGTH_LONG).show();
            mProgressHUD.dismiss();
        }
    }

    /**
     * Parses the body with json-simple and branches on its "response" string.
     */
    private void responseSuccess(Response response) {
        JSONParser parser = new JSONParser();
        JSONObject json = null;
        try {
            // A parse or read failure only prints the trace and leaves `json` null.
            json = (JSONObject) parser.parse(response.body().string());
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String responseCode = "";
        JSONObject storedResponse = null;
        if(json != null) { responseCode = (String) json.get("response");}
        // An empty or unparsable body leaves the code as "", which falls to the default branch and
        // shows the generic error.
        switch (responseCode) {
            case "1":
                // The success payload sits under key "0", which holds a "User" object passed to
                // `setDataFromWSJSON`.
                storedResponse = (JSONObject) json.get("0");
                JSONObject userParams = (JSONObject) storedResponse.get("User");

                // The user is filled, flagged and saved on this background thread. That happens
                // even when the fragment is gone and the posted UI work below is dropped.
                user.setDataFromWSJSON(userParams);
                this.user.isFirstTime = false;
                this.user.isRegistered = true;
                this.user.saveToUserDefaults(BariatricIQ.getContext());
                runOnUiThreadIfAdded(new Runnable() {
                    @Override
                    public void run() {

                        // Event properties sent with "Login_start", holding only the user's email.
                        org.json.JSONObject jsonFull = new org.json.JSONObject();
                        try {
                            jsonFull.put("Value", user.email);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MixpanelAPI mixpanel = MixpanelAPI.getInstance(BariatricIQ.getContext(),"YOUR_MIXPANEL_TOKEN");
                        // Passed to `increment`, which adds 1 to the profile's "install_count" on
                        // every successful login.
                        Map<String, Integer> map = new HashMap<>();
                        map.put("install_count", 1);
                        mixpanel.getPeople().identify(user.email);
                        SharedPreferences sharedPreferences = getContext().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
                        // The install date is stored in the "UserDefaults" preferences as
                        // yyyy-MM-dd and also sent to the profile. That happens only while no date
                        // is stored, so later logins keep the first one.
                        if(sharedPreferences.getString("install_date", "") == "") {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            editor.putString("install_date", sdf.format(new Date()));
                            mixpanel.getPeople().set("install_date", sdf.format(new Date()));
                            editor.commit();
                        }
                        mixpanel.getPeople().increment(map);
                        mixpanel.getPeople().set("language", user.language);
                        mixpanel.getPeople().set("surgery_date", user.surgeryDate);
                        mixpanel.track("Setup_open");
                        // A surgery date in yyyy-MM-dd form splits into three parts, year, month
                        // and day. A value with fewer than three parts skips the whole status and
                        // date-parts block.
                        String[] items = user.surgeryDate.split("-");
                        if (items.length > 2) {
                            String year = items[0];
                            String month = items[1];
                            String day = items[2];
                            SharedPreferences sp = getContext().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                // An install date later than the surgery date gives "After", and
                                // an equal or earlier one gives "Before". If either date fails to
                                // parse, the status is left unset, but the date parts below are
                                // still sent.
                                if (sdf.parse(sp.getString("install_date", "")).after(sdf.parse(user.surgeryDate))) {
                                    mixpanel.getPeople().set("surgery_status", "After");
                                } else {
                                    mixpanel.getPeople().set("surgery_status", "Before");
                                }
                            } catch (java.text.ParseException e) {
                                e.printStackTrace();
                            }
                            mixpanel.getPeople().set("surgery_date", user.surgeryDate);
                            mixpanel.getPeople().set("surgery_date_string_day", day);
                            mixpanel.getPeople().set("surgery_date_string_month", month);
                            mixpanel.getPeople().set("surgery_date_string_year", year);
                        }

                        // "$email" is Mixpanel's reserved email property, while "Name" is a custom
                        // one.
                        mixpanel.getPeople().set("$email", user.email);
                        mixpanel.getPeople().set("Name", user.name);
                        mixpanel.track("Login_start", jsonFull);
                        // Sends the queued events and profile updates before the activity is
                        // finished.
                        mixpanel.flush();

                        // Runs last so that all analytics calls are made before this screen goes
                        // away.
                        moveToMainActivity();
                    }
                });
                break;
            // Codes "3" and "4" produce the same wrong-credentials message.
            case "3":
                runOnUiThreadIfAdded(new Runnable() {
                    @Override
                    public void run() {
                        writeError(getActivity().getString(R.string.wrong_username_or_pass));
                    }
                });
                break;
            case "4":
                runOnUiThreadIfAdded(new Runnable() {
                    @Override
                    public void run() {
                        writeError(getActivity().getString(R.string.wrong_username_or_pass));
                    }
                });
                break;
            default:
                // Any other code, including the "" from an unreadable reply, ends here.
                runOnUiThreadIfAdded(new Runnable() {
                    @Override
                    public void run() {
                        writeError(getActivity().getString(R.string.error_occurs));
                    }
                });
                break;
        }
    }

    /**
     * Posts the work of a web-service reply to the UI thread, where it runs only while this
     * fragment is still added; a reply that comes after the user left the login screen is dropped.
     */
    private void runOnUiThreadIfAdded(Runnable work) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isAdded()) {
                work.run();
            }
        });
    }

    /**
     * Uses the application context, so the toast does not hold a reference to the activity.
     */
    private void writeError(String errorDescription){
        Toast.makeText(getActivity().getApplicationContext(), errorDescription, Toast.LENGTH_LONG).show();
    }

    private void moveToMainActivity(){
        // The HUD may still be showing here, because `onResponse` only dismisses it after this
        // work has been posted.
        if(mProgressHUD != null){
            mProgressHUD.dismiss();
        }
        startActivity(new Intent(getActivity(), MainActivity.class));
        // Finishing the host activity removes the login screen from the task, so Back from
        // `MainActivity` does not return to it.
        getActivity().finish();
    }
}
