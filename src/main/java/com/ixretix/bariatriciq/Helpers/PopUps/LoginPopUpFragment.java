/*
 * Shows a pop-up where the user logs in, registers or asks for a password reset with an email and
 * a password, and sends the matching web-service request when the action button is tapped. onClick
 * reads the checked segment and the forgetPasswordView flag to pick one of three requests, shows a
 * progress HUD, and enqueues the request on the shared user's OkHttp client. Each reply is passed
 * to responseSuccess, which reads the server's code and posts its UI work through
 * runOnUiThreadIfAdded. On success it saves the user, sets Mixpanel profile properties and calls
 * the delegate. The delegate must be set through setDelegate before a successful reply arrives,
 * because the success paths call it without a null check.
 */
package com.ixretix.bariatriciq.Helpers.PopUps;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.ixretix.bariatriciq.Controllers.Delegates.PopUpRegisterDelegate;
import com.ixretix.bariatriciq.Helpers.AndroidProgressHud.ProgressHUD;
import com.ixretix.bariatriciq.Helpers.WS.WSAPIConsts;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.TypeFaceProvider;
import com.ixretix.bariatriciq.Model.User;
import com.ixretix.bariatriciq.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Acts as its own listener for taps on the action button, the cancel button and the
 * forgot-password label, and for changes of the login/register segment.
 */
public class LoginPopUpFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    SegmentedGroup segmentedGroup;

    Button actionButton;
    Button cancelButton;

    TextView forgotPasswordLabel;

    EditText emailField;
    EditText passwordField;

    TextView emailLbl;
    TextView passwordLbl;

    /**
     * True while the forgot-password mode is shown. It is set by tapping the label and cleared by
     * the cancel button or by switching tabs. Under the login segment it sends the action button
     * to the activation_request call instead of user_login.
     */
    boolean forgetPasswordView = false;

    /**
     * Gets the completion callbacks. They are called only for a reply whose code is "1".
     */
    PopUpRegisterDelegate delegate;

    /**
     * Loaded from the stored user defaults in the constructor. Its userAPI.client sends all three
     * requests, and login and register successes overwrite its data and save it back.
     */
    User user = new User();

    /**
     * Replaced on every tap of the action button, and dismissed by whichever validation branch or
     * callback ends that attempt.
     */
    ProgressHUD mProgressHUD;

    /**
     * Uses BariatricIQ's context, because getActivity() returns null before the fragment is
     * attached.
     */
    public LoginPopUpFragment() {
        user.setDataFromUserDefaults(BariatricIQ.getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login_pop_up, container, false);
        // Runs before the view is returned, because onClick and onCheckedChanged read the fields
        // it assigns.
        initializeUIElements(view);
        return view;
    }

    /**
     * Finds each view, gives it the app typeface and wires the listeners. The cancel button starts
     * invisible because it belongs only to the forgot-password mode.
     */
    private void initializeUIElements(View rootView) {

        RadioButton selectLogin = (RadioButton) rootView.findViewById(R.id.loginRadioButton);
        RadioButton selectRegister = (RadioButton) rootView.findViewById(R.id.RegisterRadioButton);
        selectLogin.setTypeface(TypeFaceProvider.getAppTypeface());
        selectRegister.setTypeface(TypeFaceProvider.getAppTypeface());

        emailField = (EditText) rootView.findViewById(R.id.email_field);
        passwordField = (EditText) rootView.findViewById(R.id.password_field);
        emailField.setTypeface(TypeFaceProvider.getAppTypeface());
        passwordField.setTypeface(TypeFaceProvider.getAppTypeface());
        emailLbl = (TextView) rootView.findViewById(R.id.email_text_lbl);
        passwordLbl = (TextView) rootView.findViewById(R.id.pass_text_lbl);
        emailLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        passwordLbl.setTypeface(TypeFaceProvider.getAppTypeface());

        actionButton = (Button) rootView.findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);
        actionButton.setTypeface(TypeFaceProvider.getAppTypeface());
        actionButton.setAllCaps(false);

        cancelButton = (Button) rootView.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(View.INVISIBLE);
        cancelButton.setTypeface(TypeFaceProvider.getAppTypeface());
        cancelButton.setAllCaps(false);

        forgotPasswordLabel = (TextView) rootView.findViewById(R.id.forgotPassLbl);
        forgotPasswordLabel.setOnClickListener(this);
        forgotPasswordLabel.setTypeface(TypeFaceProvider.getAppTypeface());

        segmentedGroup = (SegmentedGroup) rootView.findViewById(R.id.segmented2);
        // The listener is attached before the check call below, so when that call changes the
        // selection, onCheckedChanged runs and sets the login button text and the label's
        // visibility.
        segmentedGroup.setOnCheckedChangeListener(this);

         // To select login by default
        segmentedGroup.check(R.id.loginRadioButton);

        if (segmentedGroup.getCheckedRadioButtonId() == R.id.RegisterRadioButton)
            forgotPasswordLabel.setVisibility(View.GONE);

    }

    private void changeButtonText(Button button, int textId) {
        button.setText(textId);
    }



    // GENERATES ALL THE COMMUNICATION. MAKES REQUESTS AND SEND PARAMETERS

    @Override
    public void onClick(View view) {

        // Branches on the checked segment. If neither segment is checked, a tap does nothing.
        if (view == actionButton) {
            if (segmentedGroup.getCheckedRadioButtonId() == R.id.loginRadioButton) {

                // The HUD is shown before the fields are validated, so each validation branch that
                // stops early has to dismiss it again.
                mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true,true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });

                // Check if this is login or a "forget password" view
                if (forgetPasswordView) {

                    // Check if email is empty or not before the API request

                    if (emailField.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.inform_fill_all_field, Toast.LENGTH_LONG).show();

                        mProgressHUD.dismiss();

                    } else {
                        // Send forgot password request

                        ArrayList<String> parameters = new ArrayList<>();
                        // The email is the only parameter for the activation_request call, because
                        // no password is needed to ask for a reset.
                        parameters.add(emailField.getText().toString());

                        Request askForPass = WSAPIConsts.getRequest("users", "/activation_request", parameters);

                        // OkHttp runs these callbacks on its own worker thread, not the UI thread.
                        user.userAPI.client.newCall(askForPass).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Dismissed off the UI thread, unlike the login and register
                                // failure paths, which dismiss inside runOnUiThreadIfAdded.
                                mProgressHUD.dismiss();
                                runOnUiThreadIfAdded(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong, please try again later", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {

                                // The HUD is dismissed before the reply is parsed here, while the
                                // login and register callbacks dismiss it after responseSuccess.
                                mProgressHUD.dismiss();
                                responseSuccess(response, ResponseFrom.FORGOT_PASSWORD);

                            }
                        });

                    }

                } else {
                    // Check if email and password are empty or not, with pass and email for API request
                    if (!emailField.getText().toString().isEmpty() && !passwordField.getText().toString().isEmpty()) {
                        ArrayList<String> parameters = new ArrayList<>();
                        parameters.add(emailField.getText().toString());
                        // Parameters go in the order email, then password hash. The password is
                        // hashed through user.getSha256 before it leaves the device.
                        parameters.add(user.getSha256(passwordField.getText().toString()));

                        Request loginRequest = WSAPIConsts.getRequest("users", "/user_login", parameters);

                        user.userAPI.client.newCall(loginRequest).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // getActivity() returns null if the fragment has detached before
                                // the callback, so its UI work runs only while it is added.
                                runOnUiThreadIfAdded(new Runnable() {
                                    @Override
                                    public void run() {

                                        Toast.makeText(getActivity().getApplicationContext(), "Something", Toast.LENGTH_LONG).show();
                                        mProgressHUD.dismiss();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {

                                // responseSuccess returns once it has posted its UI work, so this
                                // dismissal does not wait for that work to run.
                                responseSuccess(response, ResponseFrom.LOGIN);
                                mProgressHUD.dismiss();
                            }
                        });
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.inform_fill_all_field, Toast.LENGTH_LONG).show();

                        mProgressHUD.dismiss();
                    }

                }

            } else if (segmentedGroup.getCheckedRadioButtonId() == R.id.RegisterRadioButton) {

                mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true,true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });

                // Register uses the same rule as login: both fields must be non-empty, or the
                // fill-all-fields toast is shown and the HUD is dismissed.
                if (!emailField.getText().toString().isEmpty() && !passwordField.getText().toString().isEmpty()) {

                        // This list stays empty. Registration data travels in requestBody as the
                        // request payload instead.
                        ArrayList<String> parameters = new ArrayList<>();
                        // Gets the password as typed, unlike the login branch, which hashes it
                        // before building the request.
                        String requestBody = user.createRequestData(emailField.getText().toString(), passwordField.getText().toString());

                        // Make request and upload data so it creates a new user.
                        Request createUserRequest = WSAPIConsts.getRequest("users","/create_user", parameters, requestBody);
                        user.userAPI.client.newCall(createUserRequest).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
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

                                responseSuccess(response, ResponseFrom.REGISTER);
                                mProgressHUD.dismiss();
                            }

                        });

                } else {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.inform_fill_all_field, Toast.LENGTH_LONG).show();

                    mProgressHUD.dismiss();
                }

            }
        } else if (view == forgotPasswordLabel) {

            // Switches to the forgot-password mode. The login segment stays checked, so the next
            // tap of the action button takes the forgetPasswordView branch and sends the email
            // only.
            forgetPasswordView = true;
            passwordField.setVisibility(View.INVISIBLE);
            passwordLbl.setVisibility(View.INVISIBLE);
            forgotPasswordLabel.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            changeButtonText(actionButton, R.string.send);

        } else if (view == cancelButton) {
            // Undoes each change the label tap made, in the same order, and relabels the action
            // button to Login.
            forgetPasswordView = false;
            passwordField.setVisibility(View.VISIBLE);
            passwordLbl.setVisibility(View.VISIBLE);
            forgotPasswordLabel.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            changeButtonText(actionButton, R.string.login);

        }

    }

    /**
     * Runs on the OkHttp callback thread, so every UI change below is posted to the UI thread and
     * runs while the pop-up is still added. The server's "response" field is a string code: "1"
     * means success, "2" means the user already exists, "3" and "4" show the wrong-credentials
     * message, "5" shows a generic error, and any other value is ignored with no feedback.
     */
    private void responseSuccess(final Response response, final ResponseFrom requestType) {

        JSONParser parser = new JSONParser();

        Object userObj = null;
        try {
            // Reads the whole body as a string. OkHttp lets a body be read only once, so this is
            // the only read.
            userObj = parser.parse(response.body().string());
        } catch (ParseException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the body failed to read or parse, userObj is still null here and the result stays "",
        // which is ignored like an unknown code. A non-object JSON body fails this cast instead.
        final JSONObject jsonObject = (JSONObject) userObj;
        String result = "";
        if (jsonObject != null) { result = (String) jsonObject.get("response"); }

        switch (result) {
            // All success handling is posted to the UI thread, because it uses the activity, the
            // delegate and stored preferences.
            case "1":

                runOnUiThreadIfAdded(new Runnable() {
                    @Override
                    public void run() {

                        switch (requestType) {

                            case REGISTER:

                                // The user record sits under key "0" and then "User", as in
                                // {"response":"1","0":{"User":{...}}}.
                                JSONObject storedResponse = (JSONObject) jsonObject.get("0");

                                JSONObject userData = (JSONObject) storedResponse.get("User");
                                user.setDataFromWSJSON(userData);

                                // Both flags are set before the save, so the stored defaults
                                // already mark the user as registered and not first-time when the
                                // delegate is told.
                                user.isFirstTime = false;
                                user.isRegistered = true;

                                user.saveToUserDefaults(getActivity().getApplicationContext());

                                // Identify the user in Mixpanel and store the profile properties
                                MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
                                // The Mixpanel people profile is identified by the current
                                // distinct id, then the user's email is set as an alias of that
                                // same id.
                                mixpanelAPI.getPeople().identify(mixpanelAPI.getDistinctId());
                                mixpanelAPI.alias(user.email, mixpanelAPI.getDistinctId());
                                mixpanelAPI.getPeople().set("language", user.language);
                                mixpanelAPI.getPeople().set("surgery_date", user.surgeryDate);

                                // A yyyy-MM-dd string splits into three parts: index 0 is the
                                // year, 1 the month and 2 the day. With fewer than three parts,
                                // the split date fields and surgery_status are not set.
                                String[] dateItems = user.surgeryDate.split("-");

                                if (dateItems.length > 2) {
                                    String year = dateItems[0];
                                    String day = dateItems[2];
                                    String month = dateItems[1];

                                    mixpanelAPI.getPeople().set("surgery_date_string_day", day);
                                    mixpanelAPI.getPeople().set("surgery_date_string_month", month);
                                    mixpanelAPI.getPeople().set("surgery_date_string_year", year);

                                    // Flag whether the install date is after or before the surgery date
                                    SharedPreferences sharedPreferences = BariatricIQ.getContext().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);

                                    // Both dates are parsed with the same yyyy-MM-dd pattern.
                                    // Date.after is strict, so an install date equal to the
                                    // surgery date gives "Before". A parse failure leaves
                                    // surgery_status unset.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        Date installDate = dateFormat.parse(sharedPreferences.getString("install_date", ""));
                                        Date surgeryDate = dateFormat.parse(user.surgeryDate);

                                        if (installDate.after(surgeryDate)) {
                                            mixpanelAPI.getPeople().set("surgery_status", "After");

                                        } else {
                                            mixpanelAPI.getPeople().set("surgery_status", "Before");
                                        }
                                    } catch (java.text.ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                mixpanelAPI.getPeople().set("$email", user.email);
                                mixpanelAPI.getPeople().set("Name", user.name);


                                // The delegate is told last, after the user is saved and the
                                // profile is set.
                                delegate.registrationCompleted();

                                break;

                            case LOGIN:

                                // Mirrors the REGISTER case, reading the same "0"/"User" path and
                                // setting the same properties, but ends with loginCompleted.
                                JSONObject storedLoginResponse = (JSONObject) jsonObject.get("0");

                                JSONObject userLoginData = (JSONObject) storedLoginResponse.get("User");
                                user.setDataFromWSJSON(userLoginData);

                                user.isFirstTime = false;
                                user.isRegistered = true;

                                user.saveToUserDefaults(getActivity().getApplicationContext());

                                // Identify the user in Mixpanel and store the profile properties
                                MixpanelAPI mixpanelAPI2 = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
                                mixpanelAPI2.getPeople().identify(mixpanelAPI2.getDistinctId());
                                mixpanelAPI2.alias(user.email, mixpanelAPI2.getDistinctId());
                                mixpanelAPI2.getPeople().set("language", user.language);
                                mixpanelAPI2.getPeople().set("surgery_date", user.surgeryDate);

                                // Same split as in the REGISTER case: year, month and day by
                                // position, set only when there are at least three parts.
                                String[] dateItems2 = user.surgeryDate.split("-");

                                if (dateItems2.length > 2) {
                                    String year = dateItems2[0];
                                    String day = dateItems2[2];
                                    String month = dateItems2[1];

                                    mixpanelAPI2.getPeople().set("surgery_date_string_day", day);
                                    mixpanelAPI2.getPeople().set("surgery_date_string_month", month);
                                    mixpanelAPI2.getPeople().set("surgery_date_string_year", year);

                                    // Flag whether the install date is after or before the surgery date
                                    SharedPreferences sharedPreferences = BariatricIQ.getContext().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);

                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        Date installDate = dateFormat.parse(sharedPreferences.getString("install_date", ""));
                                        Date surgeryDate = dateFormat.parse(user.surgeryDate);

                                        // Equal dates also fall to "Before" here, because after()
                                        // is strict.
                                        if (installDate.after(surgeryDate)) {
                                            mixpanelAPI2.getPeople().set("surgery_status", "After");

                                        } else {
                                            mixpanelAPI2.getPeople().set("surgery_status", "Before");
                                        }
                                    } catch (java.text.ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                mixpanelAPI2.getPeople().set("$email", user.email);
                                mixpanelAPI2.getPeople().set("Name", user.name);

                                // Called only after the saved user and the profile properties are
                                // in place.
                                delegate.loginCompleted();

                                break;

                            case FORGOT_PASSWORD:

                                // A reset reply carries no user data, so only the delegate is
                                // told.
                                delegate.forgetPasswordCompleted();
                                break;
                        }

                    }
                });
                break;
            case "2":

                runOnUiThreadIfAdded(new Runnable() {
                    public void run() {
                        // Runs only while the fragment is added, so getActivity() returns the host
                        // activity here.
                        writeError(getActivity().getString(R.string.user_exists));
                    }
                });

                break;
            case "3":

                runOnUiThreadIfAdded(new Runnable() {
                    public void run() {
                        writeError(getActivity().getString(R.string.wrong_username_or_pass));
                    }
                });

                break;
            case "4":

                runOnUiThreadIfAdded(new Runnable() {
                    public void run() {
                        writeError(getActivity().getString(R.string.wrong_username_or_pass));
                    }
                });

                break;
            case "5":

                runOnUiThreadIfAdded(new Runnable() {
                    public void run() {
                        writeError(getActivity().getString(R.string.error_occurs));
                    }
                });

                break;
            default:
                break;

        }

    }

    /**
     * Posts the work of a web-service reply to the UI thread, where it runs only while this
     * fragment is still added; a reply that comes after the user left the pop-up is dropped.
     */
    private void runOnUiThreadIfAdded(Runnable work) {
        // A Handler on the main looper can post from any thread, including OkHttp's. isAdded() is
        // checked when the work runs, not when it is posted, so a detach in between still drops
        // it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isAdded()) {
                work.run();
            }
        });
    }

    /**
     * Needs an attached activity. In this class it is called only from work posted through
     * runOnUiThreadIfAdded.
     */
    private void writeError(String error) {
        Toast.makeText(getActivity().getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }

    /**
     * Also runs when initializeUIElements checks the login button, if that check changes the
     * selection.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {

        if (radioGroup == segmentedGroup) {
            // Switching tabs leaves the forgot-password view as its cancel button does, so the
            // password field shows again and the login button logs in.
            onClick(cancelButton);
            // This switch runs after onClick(cancelButton), which made the label visible and set
            // the Login text. The register case then hides the label again and sets the Register
            // text.
            switch (id) {
                case R.id.RegisterRadioButton:
                    changeButtonText(actionButton, R.string.register);
                    forgotPasswordLabel.setVisibility(View.INVISIBLE);
                    break;
                case R.id.loginRadioButton:
                    changeButtonText(actionButton, R.string.login);
                    forgotPasswordLabel.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Must be called before any reply with code "1" arrives, because responseSuccess calls this
     * delegate directly.
     */
    public void setDelegate(PopUpRegisterDelegate delegate) {
        this.delegate = delegate;

    }

    // Enum response from for Server requests, for keying the response for each button click
    enum ResponseFrom {
        /**
         * Each request's callback passes its own constant, so that responseSuccess, which all
         * three share, can pick the success branch for that request.
         */
        LOGIN, REGISTER, FORGOT_PASSWORD
    }
}
