/*
 * Collects one patient's screening record and sends it to the server in a single save request.
 * Spinners and text boxes copy their contents into fields when a choice changes or a box loses
 * focus, and validate and submit read only those fields, never the widgets. Disease and addiction
 * choices come from server lists loaded at creation. A camera photo is written to a private temp
 * file, compressed on a background task, shown as a preview and encoded as Base64 for the request.
 * Day, month and year each check their own range and, once all three are set, combine into a date
 * of birth.
 */
package com.zalrilia.drugaddictionscreening.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalrilia.drugaddictionscreening.MainActivity;
import com.zalrilia.drugaddictionscreening.Models.AddictionModel;
import com.zalrilia.drugaddictionscreening.Models.DiseaseModel;
import com.zalrilia.drugaddictionscreening.Models.SaveModel;
import com.zalrilia.drugaddictionscreening.Models.generic_response_form;
import com.zalrilia.drugaddictionscreening.R;
import com.zalrilia.drugaddictionscreening.app_state;
import com.zalrilia.drugaddictionscreening.utils.server_hub;
import com.iceteck.silicompressorr.SiliCompressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MasterRecordFragment  extends Fragment {


    Spinner gender, Education, maritalStatus, Diseases, Addtiction;
    /**
     * Values cached by the listeners in onCreateView. For the spinner and free-text values, null
     * means not given: each starts null and goes back to null when its box is emptied or its
     * spinner returns to row 0.
     */
    String genderValue = null, EducationValue = null, maritalStatusValue = null ,AddtictionValue = null , DiseasesValue = null, DOBVAlue = null,OtherAddictionVAlue = null;
    EditText CNIC, Mobile, DSWOName, day_text, month_text, year_text, Address,FullName,OtherDisease ,OtherAddiction;
    /**
     * ImageBase64 is set only by the compression task and stays null until a photo has been
     * processed. day, month and year hold the normalised date parts, or null when a part is empty
     * or out of range.
     */
    String FullNameValue = null ,ImageBase64 = null , DSWONameValue = null ,OtherDiseaseValue = null, CNICValue = null, MobileValue = null, day = null, month = null, year = null, AddressValue = null;
    Button proceed;
    ImageButton AttachImage;
    ImageView ImagePreview;
    /**
     * Passed to startActivityForResult and matched in onActivityResult, where any other code is
     * ignored.
     */
    private static final int REQUEST_TAKE_CAMERA_PHOTO = 1;
    /**
     * File Uri of the latest compressed photo. A new capture deletes the file it points to and
     * replaces it, and onDestroy deletes it again.
     */
    private Uri ImageUri;
    LinearLayout OtherAddictionLayout,OtherDiseaseLayout;
    /**
     * Content Uri handed to the camera app as its output target. Once the camera returns, the same
     * file is reached through mCurrentPhotoPath.
     */
    Uri capturedUri = null;
    private static final int TYPE_IMAGE = 1;
    FragmentManager fragmentManager;
    ProgressDialog PD;
    /**
     * The server callbacks replace these lists wholesale. The arrays hold the display names in
     * list order, for the spinner adapters.
     */
    List<DiseaseModel>DiseaseList= new ArrayList<>();
    List<AddictionModel>AddictionList= new ArrayList<>();
    String[] DiseaseArray = {};
    String[] AddictionArray = {};
    /**
     * Current year, read once at creation. A year must lie between Cyear minus 100 and Cyear.
     */
    Integer Cyear = null;
    Integer Day_int = null, Month_int = null, Year_int = null;
    /**
     * Moment the form was created. DobCalculator rejects dates after it, and it is not refreshed
     * while the form stays open.
     */
    Calendar now;

    /**
     * Absolute path of the temp file handed to the camera. createMediaFile sets it before the
     * camera starts, and onActivityResult reads it.
     */
    String mCurrentPhotoPath;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.master_info_fragment, container, false);

        gender = view.findViewById(R.id.gender);
        Education = view.findViewById(R.id.Education);
        maritalStatus = view.findViewById(R.id.maritalStatus);
        proceed = view.findViewById(R.id.proceed);
        AttachImage = view.findViewById(R.id.AttachImage);
        ImagePreview = view.findViewById(R.id.ImagePreview);
        Addtiction = view.findViewById(R.id.Addtiction);
        Diseases = view.findViewById(R.id.Diseases);
        FullName = view.findViewById(R.id.FullName);
        DSWOName = view.findViewById(R.id.DSWOName);
        CNIC = view.findViewById(R.id.CNIC);
        Mobile = view.findViewById(R.id.Mobile);
        day_text = view.findViewById(R.id.day);
        month_text = view.findViewById(R.id.month);
        year_text = view.findViewById(R.id.year);
        Address = view.findViewById(R.id.Address);
        OtherAddictionLayout = view.findViewById(R.id.OtherAddictionLayout);
        OtherAddiction = view.findViewById(R.id.OtherAddiction);
        OtherDiseaseLayout = view.findViewById(R.id.OtherDiseaseLayout);
        OtherDisease = view.findViewById(R.id.OtherDisease);



        // Row 0 of each fixed spinner is a prompt. The selection listeners below map row 0 to
        // null, so validate treats it as no choice.
        String[] gender_array = {"Select Gender", "Male", "Female", "Transgender"};

        ArrayAdapter<String> genderArrayAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, gender_array);


        // attaching data adapter to spinner
        gender.setAdapter(genderArrayAdapter);

        String[] Education_array = {"Select Education", "Uneducated", "Primary", "Secondary", "Higher Secondary", "Bachelors", "Master", "PHD"};


        ArrayAdapter<String> educationArrayAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, Education_array);

        // attaching data adapter to spinner
        Education.setAdapter(educationArrayAdapter);

        String[] marital_status_array = {"Select Marital Status", "Single", "Married", "Widowed", "Divorced", "Separated"};

        ArrayAdapter<String> maritalArrayAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, marital_status_array);

        // attaching data adapter to spinner
        maritalStatus.setAdapter(maritalArrayAdapter);

        // Kept for submit's success callback, which replaces this form with the dashboard.
        fragmentManager = getFragmentManager();


        // One dialog per form. It is shown while a save is in flight and dismissed by both save
        // callbacks.
        PD = new ProgressDialog(getActivity());



        now = Calendar.getInstance();

        Cyear = now.get(Calendar.YEAR);



        // These requests return through callbacks that fill the disease and addiction spinners.
        // Until then, no adapter is set on those two spinners here.
        GetDisease();
        GetAddiction();
        AttachImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTakePictureIntent();
            }
        });

        ImagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPhoto();
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled against repeated taps. Every path below turns it back on: a failed
                // validation, no internet, or either save callback once submit has run.
                proceed.setEnabled(false);
                // Clearing focus first makes the focused field's listener copy its latest text.
                View focused = getView().findFocus();
                if (focused != null)
                    focused.clearFocus();
                if(validate()) {
                    // The connectivity flag is read from the shared app_state, not checked here.
                    // When it is false, nothing is sent and the form keeps its values.
                    if (app_state.getInstance().hasinternetAccess) {

                        PD.setMessage("Saving Data, Please Wait...");
                        PD.show();

                        if(validate()) {

                            submit();
                        }
                        else {
                            PD.dismiss();
                            proceed.setEnabled(true);
                        }




                    } else {
                        proceed.setEnabled(true);
                        Toast.makeText(MainActivity.main, "No Internet", Toast.LENGTH_SHORT).show();
                    }


                }else {
                    proceed.setEnabled(true);
                }



            }
        });

        gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            // Reads the selection back from the spinner rather than using position. Row 0, the
            // prompt, clears genderValue.
            public void onItemSelected(AdapterView<?> adapter, View v,
                                       int position, long id) {


                if (gender.getSelectedItemPosition() != 0) {
                    genderValue = gender.getSelectedItem().toString();


                } else {

                    genderValue = null;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });
        Education.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View v,
                                       int position, long id) {

                if (Education.getSelectedItemPosition() != 0) {
                    EducationValue = Education.getSelectedItem().toString();

                } else {

                    EducationValue = null;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });
        maritalStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View v,
                                       int position, long id) {
                if (maritalStatus.getSelectedItemPosition() != 0) {
                    maritalStatusValue = maritalStatus.getSelectedItem().toString();

                } else {

                    maritalStatusValue = null;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });

        Diseases.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            // Row 0 of this server-filled list counts as no choice, so whatever the server lists
            // first acts as the prompt. Picking "Other" reveals the free-text box. Returning to
            // row 0 leaves the box and its text as they were.
            public void onItemSelected(AdapterView<?> adapter, View v,

                                       int position, long id) {
                if (Diseases.getSelectedItemPosition() != 0) {
                    DiseasesValue = Diseases.getSelectedItem().toString();
                    if (DiseasesValue.equals("Other")) {
                        OtherDiseaseLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Choosing any other entry hides the box and clears both the text and the
                        // cached value, so an earlier free-text entry is not submitted alongside a
                        // listed choice.
                        OtherDiseaseLayout.setVisibility(View.GONE);
                        OtherDisease.setText(null);
                        OtherDiseaseValue = null;
                    }


                } else {
                    DiseasesValue = null;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });

        Addtiction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View v,
                                       int position, long id) {

                // Same rules as the disease spinner. Row 0 clears the value, "Other" reveals the
                // free-text box, and any other listed entry hides and empties it.
                if (Addtiction.getSelectedItemPosition() != 0) {
                    AddtictionValue = Addtiction.getSelectedItem().toString();
                    if (AddtictionValue.equals("Other")) {
                        OtherAddictionLayout.setVisibility(View.VISIBLE);
                    } else {
                        OtherAddictionLayout.setVisibility(View.GONE);
                        OtherAddiction.setText(null);
                        OtherAddictionVAlue = null;
                    }


                } else {

                    AddtictionValue = null;

                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });


        // Text is copied only when the box loses focus while enabled. An empty box stores null,
        // which validate reports as a missing name.
        FullName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                if (!hasFocus) {

                    if (FullName.isEnabled()) {
                        if (FullName.length() != 0) {

                            FullNameValue = FullName.getText().toString();


                        } else {
                            FullNameValue = null;
                        }

                    }

                }

            }
        });

        // validate checks this value only while "Other" is the chosen addiction. The spinner
        // listener nulls it when another entry is picked.
        OtherAddiction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                if (!hasFocus) {

                    if (OtherAddiction.isEnabled()) {
                        if (OtherAddiction.length() != 0) {

                            OtherAddictionVAlue = OtherAddiction.getText().toString();


                        } else {
                            OtherAddictionVAlue = null;
                        }

                    }

                }

            }
        });

        // Checked by validate only while "Other" is the chosen disease, and nulled by the spinner
        // listener when another entry is picked.
        OtherDisease.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                if (!hasFocus) {

                    if (OtherDisease.isEnabled()) {
                        if (OtherDisease.length() != 0) {

                            OtherDiseaseValue = OtherDisease.getText().toString();


                        } else {
                            OtherDiseaseValue = null;
                        }

                    }

                }

            }
        });



        // Copied like the name, but validate does not require it, so a null here passes straight
        // into the save model.
        DSWOName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                if (!hasFocus) {

                    if (DSWOName.isEnabled()) {
                        if (DSWOName.length() != 0) {

                            DSWONameValue = DSWOName.getText().toString();


                        } else {
                            DSWONameValue = null;
                        }

                    }

                }

            }
        });


        // No length or digit check is made. Any non-empty text is cached, and validate does not
        // require it.
        CNIC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                if (!hasFocus) {

                    if (CNIC.isEnabled()) {
                        if (CNIC.length() != 0) {


                            CNICValue = CNIC.getText().toString();


                        } else {
                            CNICValue = null;
                        }

                    }

                }

            }
        });



        // Handled like CNIC: no format check, and the value is optional for validate.
        Mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                if (!hasFocus) {

                    if (Mobile.isEnabled()) {
                        if (Mobile.length() != 0) {


                            MobileValue = Mobile.getText().toString();


                        } else {
                            MobileValue = null;
                        }

                    }

                }

            }
        });


        Address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The same rule as the other text boxes in one statement: on losing focus while
                // enabled, empty text gives null.
                if (!hasFocus && Address.isEnabled())
                    AddressValue = Address.length() != 0 ? Address.getText().toString() : null;
            }
        });


        day_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (day_text.isEnabled()) {
                        if (day_text.length() != 0) {




                            day = day_text.getText().toString();

                            // The text is parsed as an int and written back from that int, so
                            // leading zeros go: "07" is stored and shown as "7".
                            Day_int = Integer.parseInt(day);


                            // Outside 1 to 31, the box is emptied and flagged and day becomes
                            // null. Whether the day fits the month is left to DobCalculator.
                            if (Day_int < 1 || Day_int > 31) {
                                day_text.setText(null);
                                day_text.setError("Enter Valid Day");
                                day = null;

                            } else {
                                day_text.setError(null);
                                day = Day_int.toString();
                                day_text.setText(day);


                                // The date is rebuilt only when all three parts are set. A part
                                // rejected above keeps the earlier DOBVAlue, which submit then
                                // drops because that part is null.
                                if (day != null && month != null && year != null) {
                                    try {
                                        // A day the month lacks, such as 31 with month 4, makes
                                        // this throw. The exception is only logged, and DOBVAlue
                                        // stays null.
                                        DobCalculator();
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }


                            }



                        } else {

                            // Emptying the box makes day null. DOBVAlue keeps its last value, but
                            // submit sends no date while any part is null.
                            day = null;
                        }

                    }
                }
            }
        });

        month_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (month_text.isEnabled()) {
                        if (month_text.length() != 0) {



                            month = month_text.getText().toString();

                            // Normalised the same way as the day, so "03" becomes "3", and it must
                            // lie in 1 to 12.
                            Month_int = Integer.parseInt(month);


                            if (Month_int < 1 || Month_int > 12) {
                                month_text.setText(null);
                                month_text.setError("Enter Valid Month");
                                month = null;

                            } else {
                                month_text.setError(null);
                                month = Month_int.toString();
                                month_text.setText(month);

                                if (day != null && month != null && year != null) {
                                    try {
                                        DobCalculator();
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }



                            }


                        } else {

                            month = null;
                        }

                    }
                }
            }
        });

        year_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (year_text.isEnabled()) {
                        if (year_text.length() != 0) {




                            year = year_text.getText().toString();

                            Year_int = Integer.parseInt(year);


                            // Accepted years run from Cyear minus 100 through Cyear inclusive. A
                            // year in range can still give a date after now, which DobCalculator
                            // rejects.
                            if (Year_int < (Cyear - 100) || Year_int > Cyear) {
                                year_text.setText(null);
                                year_text.setError("Enter Valid Year");
                                year = null;

                            } else {
                                year_text.setError(null);
                                year = Year_int.toString();
                                year_text.setText(year);

                                day_text.clearFocus();
                                month_text.clearFocus();
                                year_text.clearFocus();

                                if (day != null && month != null && year != null) {
                                    try {
                                        DobCalculator();
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }


                        } else {

                            year = null;
                        }

                    }
                }
            }
        });

        return  view;
    }

    /**
     * Copies the cached values into one SaveModel and sends it. It assumes validate has just
     * passed, since the location read below is only checked there. PD is already showing and
     * proceed is disabled when it runs.
     */
    void submit() {



        SaveModel saveModel = new SaveModel();

        saveModel.setFullName(FullNameValue);
        saveModel.setCNIC(CNICValue);
        saveModel.setMobile(MobileValue);
        saveModel.setSuspectedAddiction(AddtictionValue);
        saveModel.setSuspecteddiseases(DiseasesValue);
        saveModel.setMaritalStatUs(maritalStatusValue);
        saveModel.setGender(genderValue);
        saveModel.setEducation(EducationValue);
        // DOBVAlue may be left over from an earlier complete date, so it is sent only while all
        // three parts are still set.
        saveModel.setDOB(day != null && month != null && year != null ? DOBVAlue : null);
        // location is non-null here only because validate checked it just before.
        saveModel.setLatitude(app_state.getInstance().location.getLatitude());
        saveModel.setLongitude(app_state.getInstance().location.getLongitude());
        saveModel.setPatientPhoto(ImageBase64);
        saveModel.setSWD(DSWONameValue);
        saveModel.setOtherAddiction(OtherAddictionVAlue);
        saveModel.setOtherDisease(OtherDiseaseValue);
        saveModel.setHomeAddress(AddressValue);





        // Both callbacks dismiss PD and re-enable proceed first, so the form is usable again
        // whatever the outcome.
        server_hub.getInstance().SaveRequest(saveModel, new server_hub.OnGenericResult() {
            @Override
            public void onSuccess(generic_response_form response) {

                PD.dismiss();
                proceed.setEnabled(true);


                // An err of "N" means the save succeeded. Any other err text becomes the title of
                // a dialog, and the form keeps its values for another try.
                if (response.getErr().equals("N")) {

                    Toast.makeText(MainActivity.main, "Data Save Successfully!", Toast.LENGTH_LONG).show();

                    // A form the user has already left changes no screen.
                    if (!isAdded())
                        return;

                    MainActivity.main.setSelection();

                    // Replacing the form without a back stack entry destroys it, and onDestroy
                    // then deletes the compressed photo.
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, new DashboardFragment()).commit();


                } else if (isAdded()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    builder.setTitle(response.getErr());
                    builder.setCancelable(false);
                    builder.setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();

                }
            }

            @Override
            public void onFailed(int statusCode, String message) {

                PD.dismiss();
                proceed.setEnabled(true);
                // A detached fragment has no context for a dialog, so only the dismiss and
                // re-enable steps run.
                if (!isAdded())
                    return;
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setTitle(message);
                builder.setCancelable(false);
                builder.setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            }
        });



    }

    /* Validation*/

    public boolean validate() {
        // Every check runs even after one fails, so several toasts can queue for one tap. Required
        // are the name, disease and addiction (with their free text when "Other" is chosen), a
        // processed photo and a known location. Gender, education, marital status, CNIC, mobile,
        // address, date of birth and the DSWOName value are not checked.
        boolean valid = true;

        /*Patient Name*/

        if (FullNameValue == null) {
            Toast.makeText(getContext(), "Please enter full name", Toast.LENGTH_LONG).show();
            valid = false;
        }

        if (DiseasesValue == null) {
            Toast.makeText(getContext(), "Please select disease", Toast.LENGTH_LONG).show();
            valid = false;
        } else if (DiseasesValue.equals("Other")) {
            if (OtherDiseaseValue== null) {
                Toast.makeText(getContext(), "Please enter other disease", Toast.LENGTH_LONG).show();
                valid = false;
            }
        }
        if (AddtictionValue == null) {
            Toast.makeText(getContext(), "Please select addiction", Toast.LENGTH_LONG).show();
            valid = false;
        } else if (AddtictionValue.equals("Other")) {
            if (OtherAddictionVAlue== null) {
                Toast.makeText(getContext(), "Please enter other Addiction", Toast.LENGTH_LONG).show();
                valid = false;
            }
        }



        // ImageBase64 stays null until a compression finishes and encodes, so tapping proceed
        // right after taking a photo can still fail here.
        if (ImageBase64 == null) {
            Toast.makeText(getContext(), "Please attach image", Toast.LENGTH_LONG).show();
            valid = false;
        }

        // Location comes from the shared app_state, and submit reads it without a further check.
        if (app_state.getInstance().location == null) {
            Toast.makeText(getContext(), "Location unavailable, please try again in couple of seconds!", Toast.LENGTH_LONG).show();
            valid = false;
        }


        return valid;
    }


    /*Image Capturing*/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or any other request code is ignored. mCurrentPhotoPath names the
        // file the camera wrote.
        if (requestCode == REQUEST_TAKE_CAMERA_PHOTO && resultCode == Activity.RESULT_OK) {

            // Compressed copies go to a drug/images folder under the app's private Pictures
            // directory, separate from the original capture.
            new ImageCompressionAsyncTask(MainActivity.main).execute(mCurrentPhotoPath,
                    new File(getContext().getFilesDir(), Environment.DIRECTORY_PICTURES) + "/drug" + "/images");

        }
    }


    /**
     * params[0] is the source photo path and params[1] the output directory. The result is the
     * path of the compressed copy, or null where compression failed. The source photo is deleted.
     */
    class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {

        Context mContext;

        public ImageCompressionAsyncTask(Context context) {
            mContext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            // SiliCompressor writes the copy into the directory given in params[1] and returns the
            // copy's path.
            String filePath = SiliCompressor.with(mContext).compress(params[0], new File(params[1]));
            // The original capture is deleted whatever the compression result, so at most the
            // compressed copy remains.
            new File(params[0]).delete();
            return filePath;

        }

        /**
         * Runs on the main thread once compression ends. It sets ImageUri, which loadPhoto reads
         * for the preview dialog, and ImageBase64, which validate and submit read. Until this
         * runs, both keep their previous values, and a failed compression leaves them so. Only
         * the newest compressed copy is kept, and only while the form is open.
         */
        @Override
        protected void onPostExecute(String compressedFilePath) {

            if (compressedFilePath == null)
                return;
            File imageFile = new File(compressedFilePath);
            // A form that has gone away will never read the copy, so it is deleted instead of
            // stored.
            if (!isAdded()) {
                imageFile.delete();
                return;
            }
            if (ImageUri != null)
                new File(ImageUri.getPath()).delete();

            ImageUri = Uri.fromFile(imageFile);

            // getFileToByte decodes and re-encodes the image, so the Base64 holds a re-encoded
            // JPEG, not the file's own bytes. If encoding fails, ImageBase64 becomes null and
            // validate asks for an image again.
            ImageBase64 = getFileToByte(imageFile.getPath());


            try {
                // The bitmap is decoded here on the main thread and handed to Glide, which crops
                // it to fill the preview.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                        MainActivity.main.getContentResolver(), ImageUri);

                Glide.with(getContext()).load(bitmap).centerCrop().into(ImagePreview);

            } catch (IOException e) {
                e.printStackTrace();
            }


        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the last compressed copy, so photos do not pile up in app storage once the form
        // is gone.
        if (ImageUri != null)
            new File(ImageUri.getPath()).delete();
    }

    /**
     * Shows the compressed photo at its own size in an untitled dialog with a transparent
     * background. Before any photo is processed, ImageUri is null and the dialog has no image.
     */
    private void loadPhoto() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface x) {

            }
        });


        ImageView imgLoad = new ImageView(getContext());

        imgLoad.setImageURI(ImageUri);


        dialog.addContentView(imgLoad, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();

    }

    /**
     * Decodes the file to a bitmap, writes it back as JPEG at quality 100 and returns that as
     * Base64 in DEFAULT mode, which breaks the output into lines. Any failure is caught and yields
     * null, for example decodeFile returning null for an unreadable file.
     */
    public static String getFileToByte(String filePath) {
        Bitmap bmp = null;
        ByteArrayOutputStream bos = null;
        byte[] bt = null;
        String encodeString = null;
        try {
            bmp = BitmapFactory.decodeFile(filePath);
            bos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bt = bos.toByteArray();
            encodeString = Base64.encodeToString(bt, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeString;
    }


    /**
     * Does nothing unless some app can handle the capture intent and the temp file could be made.
     * The camera writes into that private file through a FileProvider content Uri, and the result
     * comes back in onActivityResult.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        if (takePictureIntent.resolveActivity(MainActivity.main.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createMediaFile(TYPE_IMAGE);
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.d("abc", "Error occurred while creating the file");
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {

                capturedUri = FileProvider.getUriForFile(MainActivity.main, "com.zalrilia.drugaddictionscreening.fileprovider", photoFile);

                Log.d("abc", "Log1: " + capturedUri);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedUri);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_CAMERA_PHOTO);

            }

        }
    }

    /**
     * createTempFile adds random characters between prefix and suffix, so two captures in the same
     * second still get different files, such as JPEG_<yyyyMMdd_HHmmss>_<random>.jpg under the
     * app's files/Pictures folder.
     */
    private File createMediaFile(int type) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // Only TYPE_IMAGE is passed in this class, so the video branch and the Movies directory
        // are never reached from here. Both lie in the app's private storage.
        String imageFileName = type == TYPE_IMAGE ? "JPEG_" + timeStamp + "_" : "VID_" + timeStamp + "_";

        final File path = new File(getContext().getFilesDir(),
                type == TYPE_IMAGE ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);


        // Creates the folder on first use. Without it createTempFile would throw IOException, and
        // dispatchTakePictureIntent would then log it and skip the capture.
        if (!path.exists()) {
            path.mkdirs();
        }


        File image = File.createTempFile(
                imageFileName,  /* prefix */
                type == TYPE_IMAGE ? ".jpg" : ".mp4",         /* suffix */
                path      /* directory */
        );

        // Save the file path for use once the capture returns
        mCurrentPhotoPath = image.getAbsolutePath();
        Log.d("abc", "mCurrentPhotoPath: " + mCurrentPhotoPath);

        return image;
    }

    /**
     * Fills the disease spinner from the server. A null list is stored but leaves the spinner
     * untouched. An empty list hides the spinner and clears DiseasesValue, so validate's disease
     * check fails.
     */
    void GetDisease() {
        server_hub.getInstance().GetDisease(new server_hub.OnDiseaseResult() {
            @Override
            public void onSuccess(List<DiseaseModel> diseases) {
                DiseaseList = diseases;
                if (DiseaseList == null) {
                    return;
                }
                if (DiseaseList.size() > 0) {


                    DiseaseArray = new String[DiseaseList.size()];


                    for (int c = 0; c < DiseaseList.size(); c++) {

                        // Entries without a name become empty strings, so array indexes still
                        // match list positions.
                        if (DiseaseList.get(c).getName() != null) {

                            DiseaseArray[c] = DiseaseList.get(c).getName();


                        } else {
                            DiseaseArray[c] = "";
                        }


                    }


                    // MainActivity.main is the context here, so building the adapter does not
                    // depend on this fragment still being attached.
                    ArrayAdapter<String> DiseaseListAdapter = new ArrayAdapter<String>(MainActivity.main,
                            android.R.layout.simple_spinner_dropdown_item, DiseaseArray);

// attaching data adapter to spinner
                    Diseases.setAdapter(DiseaseListAdapter);

                    Diseases.setVisibility(View.VISIBLE);


                } else {

                    Diseases.setVisibility(View.GONE);

                    DiseasesValue = null;

                }
            }

            @Override
            public void onFailed(int statusCode, String message) {

                // After detaching, getActivity gives no context for a toast, so the failure is
                // dropped silently.
                if (isAdded())
                    Toast.makeText(getActivity(), "Error Loading Disease", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirror of GetDisease for the addiction spinner. Null, empty and unnamed results are handled
     * the same way, and an empty list makes validate's addiction check fail.
     */
    void GetAddiction() {
        server_hub.getInstance().GetAddiction(new server_hub.OnAddictionResult() {
            @Override
            public void onSuccess(List<AddictionModel> addictions) {
                AddictionList = addictions;
                if (AddictionList == null) {
                    return;
                }
                if (AddictionList.size() > 0) {


                    AddictionArray = new String[AddictionList.size()];


                    for (int c = 0; c < AddictionList.size(); c++) {

                        if (AddictionList.get(c).getName() != null) {

                            AddictionArray[c] = AddictionList.get(c).getName();


                        } else {
                            AddictionArray[c] = "";
                        }


                    }


                    ArrayAdapter<String> AddictionListAdapter = new ArrayAdapter<String>(MainActivity.main,
                            android.R.layout.simple_spinner_dropdown_item, AddictionArray);

// attaching data adapter to spinner
                    Addtiction.setAdapter(AddictionListAdapter);

                    Addtiction.setVisibility(View.VISIBLE);


                } else {

                    Addtiction.setVisibility(View.GONE);

                    AddtictionValue = null;

                }
            }

            @Override
            public void onFailed(int statusCode, String message) {

                if (isAdded())
                    Toast.makeText(getActivity(), "Error Loading Addiction", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a date string from the day, month and year fields and parses it strictly with a
     * fixed English locale, so a day that the month lacks throws. It stores DOBVAlue only when
     * that date is not later than the moment the form was created; otherwise DOBVAlue is cleared,
     * and a later date shows a toast. The callers run it only once all three parts are set.
     */
    void DobCalculator() throws ParseException {

        // Cleared first so that a parse failure, which leaves through the throws clause, leaves no
        // earlier date behind.
        DOBVAlue = null;
        // The parts are already normalised without leading zeros: day "7", month "3" and year Y
        // give "Y-3-7". The parser still reads one-digit fields.
        String dtStart = year + "-" + month + "-" + day;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        format.setLenient(false);

        Date date = format.parse(dtStart);

        // Parsing gives midnight of that day, so today's date passes because its midnight is not
        // after now.
        if (!date.after(now.getTime())) {


            // The stored string is the unpadded one built above, not a reformatted date, so it
            // reads "Y-3-7" rather than "Y-03-07".
            DOBVAlue = year + "-" + month + "-" + day;

        } else {

            Toast.makeText(MainActivity.main, "Please enter Valid Date", Toast.LENGTH_SHORT).show();


        }


    }

}
