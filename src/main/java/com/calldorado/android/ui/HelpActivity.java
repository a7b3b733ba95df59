/*
 * Shows a form where the user enters contact details for a phone number passed in the starting
 * intent, then sends them as a JSON broadcast to this app's own package. onCreate reads the number
 * and fills the category list, and only then calls buildLayout. buildLayout builds the whole view
 * tree in code and tags rows with fixed integer ids. onClick finds those rows again by id, checks
 * the required fields, copies the values into a ContactData and closes the screen. The business
 * toggle's listener shows or hides the company rows and keeps the business flag in step with the
 * button.
 */
package com.calldorado.android.ui;

import android.widget.CompoundButton;
import android.widget.ArrayAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import core.ContactData;
import core.Logger;
import core.ResourceLoader;
import core.StringTable;
import core.ConfigManager;

import com.calldorado.android.ThemeManager;
import com.calldorado.android.ui.views.views.CEditText;
import com.calldorado.android.ui.views.views.InputRowView;

import java.util.ArrayList;

public class HelpActivity extends Activity implements View.OnClickListener {
    private static final String TAG = HelpActivity.class.getSimpleName();
    private ConfigManager configManager;
    /**
     * Number read from the "phone" extra in onCreate. It is shown under the header and copied into
     * the contact only when not null.
     */
    private String phone;
    /**
     * Spinner entries, rebuilt in onCreate. buildLayout copies them into an array for the adapter,
     * so changes made after that never reach the spinner.
     */
    private ArrayList<String> categories;
    /**
     * Set to this in onCreate before buildLayout runs. buildLayout needs it non-null because it
     * passes it to ResourceLoader for the toggle image.
     */
    Activity activity;
    /**
     * Written by the toggle listener on every change and overwritten from the button's checked
     * state in onClick. When true, the company name is validated and the company fields are saved.
     */
    private boolean business = false;
    /**
     * Shared text color for the header, phone and row labels.
     */
    int textColor = Color.parseColor("#44444f");

    /**
     * Builds the full screen in code. A FrameLayout holds an optional background image and a
     * ScrollView. The scroll view's vertical column holds the header, the form (id 3520) and the
     * submit button. The ids given here (3520 to 3528) are the only way onClick and showInputError
     * reach these views later.
     */
    private FrameLayout buildLayout() {
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(android
                .view
                .ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup
                .LayoutParams.MATCH_PARENT));
        frameLayout.setBackgroundColor(ThemeManager.getInstance(this).getBackgroundColor());
        ApplicationInfo ai = null;
        // Reads the manifest meta-data of this package. If the lookup fails, ai stays null and the
        // background image step is skipped.
        try {
            ai =
                    getPackageManager().getApplicationInfo(getPackageName(),
                            getPackageManager().GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A background image is added only when the manifest meta-data exists and has a string
        // under this key. That string is taken as a drawable name in this package.
        String bg = (ai != null && ai.metaData != null) ? ai.metaData.getString("com.calldorado.bgimage") : null;
        if (bg != null) {
            ImageView viewBg = new ImageView(this);
            viewBg.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            // Resolves the drawable name from the meta-data to a resource id at runtime, since
            // only the name is known.
            int bgId = getResources().getIdentifier(bg, "drawable", getPackageName());
            viewBg.setImageResource(bgId);
            viewBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLayout.addView(viewBg);
            Logger.debug(TAG, "bgId " + bgId + ", bg " + bg);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.setLayoutParams(new FrameLayout.LayoutParams(android
                .view
                .ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup
                .LayoutParams.MATCH_PARENT));
        // setFillViewport stretches the column to at least the screen height, so a short form
        // still covers the background area.
        scroll.setFillViewport(true);
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(new FrameLayout.LayoutParams(android
                .view
                .ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup
                .LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        // Converts dp to pixels and rounds up. For example, 10 dp at density 1.5 gives 15 px, and
        // at density 1.33 gives 13.3, which ceil turns into 14 px. The same pattern is used for
        // every size below.
        int padding = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10F, getResources().getDisplayMetrics()));
        ll.setPadding(padding, 0, padding, padding);
        // Header block: the header text above the phone number, separated from the form by a 10 dp
        // bottom margin.
        LinearLayout llh = new LinearLayout(this);
        padding = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15F, getResources().getDisplayMetrics()));
        llh.setPadding(0, padding, 0, 0);
        llh.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setText(StringTable.getInstance().headerText);
        tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        tv.setTextColor(textColor);
        TextView phoneTIL = new TextView(this);
        phoneTIL.setGravity(Gravity.CENTER_HORIZONTAL);
        phoneTIL.setText(phone);
        phoneTIL.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        phoneTIL.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
        if (phone != null) {
            phoneTIL.setText(phone);
        }
        phoneTIL.setTextColor(textColor);
        llh.addView(tv);
        llh.addView(phoneTIL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android
                .view
                .ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup
                .LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10F, getResources().getDisplayMetrics()));
        ll.addView(llh, lp);
        LinearLayout formLayout = new LinearLayout(this);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        // onClick looks up this container by id and clears errors only on its direct InputRowView
        // children.
        formLayout.setId(3520);
        // Each input row gets its own id. Its edit field is then found inside it through the
        // shared child id 3534.
        formLayout.addView(new InputRowView(this, StringTable.getInstance().firstNameLabel, 3521, InputType.TYPE_CLASS_TEXT, true));
        formLayout.addView(new InputRowView(this, StringTable.getInstance().lastNameLabel, 3522, InputType.TYPE_CLASS_TEXT, false));
        LinearLayout.LayoutParams bll = new LinearLayout.LayoutParams(android
                .view
                .ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup
                .LayoutParams.WRAP_CONTENT);
        // Wraps the toggle row and the hidden company block, so both sit between the last name and
        // street rows.
        LinearLayout businessLayout = new LinearLayout(this);
        businessLayout.setOrientation(LinearLayout.VERTICAL);
        bll.bottomMargin = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        businessLayout.setLayoutParams(bll);
        LinearLayout.LayoutParams toggleRowParams = new LinearLayout.LayoutParams(android
                .view
                .ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup
                .LayoutParams.WRAP_CONTENT);
        toggleRowParams.leftMargin = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics()));
        toggleRowParams.rightMargin = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics()));
        LinearLayout toggleRow = new LinearLayout(this);
        toggleRow.setLayoutParams(toggleRowParams);
        toggleRow.setOrientation(LinearLayout.HORIZONTAL);
        toggleRow.setBackgroundColor(Color.WHITE);
        toggleRow.setGravity(Gravity.CENTER_VERTICAL);
        toggleRow.setPadding((int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())),
                (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics())),
                (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics())),
                (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics())));
        // The toggle keeps its own size. The label uses width 0 with weight 1, so it takes all
        // remaining width and pushes the toggle to the right edge.
        LinearLayout.LayoutParams toggleRowParams2 = new LinearLayout.LayoutParams(android
                .view
                .ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup
                .LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams toggleRowParams3 = new LinearLayout.LayoutParams(0, android.view
                .ViewGroup.LayoutParams.WRAP_CONTENT);
        toggleRowParams3.weight = 1F;

        TextView businessTextView = new TextView(this);
        businessTextView.setText(StringTable.getInstance().businessLabel);
        businessTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        businessTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        businessTextView.setTextColor(textColor);
        LinearLayout businessRowLayout = new LinearLayout(this);
        businessRowLayout.setOrientation(LinearLayout.VERTICAL);
        ToggleButton toggleButton = new ToggleButton(this);
        // onClick reads the checked state through this id rather than through the business field.
        toggleButton.setId(ToggleButton3526);
        toggleButton.setTextOff("");
        toggleButton.setTextOn("");
        toggleButton.setChecked(false);
        toggleButton.setHeight((int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics())));
        toggleButton.setWidth((int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics())));
        // The button starts unchecked, so the "toggle_off" image is loaded and decoded into its
        // background. The listener swaps images on each change.
        byte[] b = ResourceLoader.loadBytes(activity, "toggle_off");
        toggleButton.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
                .decodeByteArray(b, 0, b.length)));
        // The listener gets the company block and the button directly, so it can show the block
        // and change the image without id lookups.
        toggleButton.setOnCheckedChangeListener(new BusinessToggleListener(this, businessRowLayout, toggleButton));
        toggleRow.addView(businessTextView, toggleRowParams3);
        toggleRow.addView(toggleButton, toggleRowParams2);

        LinearLayout.LayoutParams categoryRowParams = new LinearLayout.LayoutParams(android
                .view
                .ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup
                .LayoutParams.WRAP_CONTENT);
        categoryRowParams.leftMargin = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics()));
        categoryRowParams.rightMargin = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics()));
        LinearLayout categoryRow = new LinearLayout(this);
        categoryRow.setLayoutParams(categoryRowParams);
        categoryRow.setOrientation(LinearLayout.HORIZONTAL);
        categoryRow.setBackgroundColor(Color.WHITE);
        categoryRow.setGravity(Gravity.CENTER_VERTICAL);
        categoryRow.setPadding((int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())),
                (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics())),
                (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics())),
                (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics())));
        // Same weight layout as the toggle row: the category label fills the free width and the
        // spinner wraps its content.
        LinearLayout.LayoutParams catRowParams = new LinearLayout.LayoutParams(0, android.view
                .ViewGroup.LayoutParams.WRAP_CONTENT);
        catRowParams.weight = 1F;

        TextView categoryTextView = new TextView(this);
        categoryTextView.setText(StringTable.getInstance().categoryLabel);
        categoryTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        categoryTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        categoryTextView.setTextColor(textColor);
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(android.view
                .ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup
                .LayoutParams.WRAP_CONTENT);
        spinnerParams.gravity = Gravity.CENTER_VERTICAL;
        Spinner spinner = new Spinner(this);
        spinner.setBackgroundColor(Color.WHITE);
        spinner.setId(3528);
        // The adapter gets a snapshot of the category list taken at build time.
        String[] catList = categories.toArray(new String[categories.size()]);
        CategoryAdapter adapter = new CategoryAdapter(this, this, catList);
        spinner.setAdapter(adapter);
        categoryRow.addView(categoryTextView, catRowParams);
        categoryRow.addView(spinner, spinnerParams);

        // Company name row, id 3527. It is validated only when business is on.
        businessRowLayout.addView(new InputRowView(this, StringTable.getInstance().companyNameLabel, 3527, InputType.TYPE_CLASS_TEXT, true));
        businessRowLayout.addView(categoryRow);

        // The company rows start hidden to match the unchecked toggle. Only the toggle listener
        // makes them visible.
        businessRowLayout.setVisibility(LinearLayout.GONE);
        businessLayout.addView(toggleRow);
        businessLayout.addView(businessRowLayout);
        formLayout.addView(businessLayout);

        formLayout.addView(new InputRowView(this, StringTable.getInstance().streetLabel, 3523, InputType.TYPE_CLASS_TEXT, true));
        formLayout.addView(new InputRowView(this, StringTable.getInstance().zipLabel, 3524, InputType.TYPE_NULL, false));
        formLayout.addView(new InputRowView(this, StringTable.getInstance().cityLabel, 3525, InputType.TYPE_CLASS_TEXT, false));
        // The styled submit button comes from a helper on NoResultActivity. Its clicks go to this
        // activity's onClick.
        Button b1 = NoResultActivity.createStyledButton(this, StringTable.getInstance().submitButtonText);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(android
                .view
                .ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup
                .LayoutParams.WRAP_CONTENT);
        contentParams.bottomMargin = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10F, getResources().getDisplayMetrics()));
        ll.addView(formLayout, contentParams);
        b1.setOnClickListener(this);
        LinearLayout.LayoutParams bll2 = new LinearLayout.LayoutParams(android
                .view
                .ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup
                .LayoutParams.WRAP_CONTENT);
        ll.addView(b1, bll2);
        scroll.addView(ll);
        frameLayout.addView(scroll);
        return frameLayout;
    }

    /**
     * Id of the business toggle. It is set in buildLayout and read in onClick.
     */
    private static final int ToggleButton3526 = 3526;

    /**
     * Marks the row as in error, focuses its edit field and asks for the soft keyboard. A toast
     * then names the missing field by the label passed in.
     */
    private void showInputError(InputRowView inputRowView, String text) {
        inputRowView.showError();
        // 3534 is the edit field inside each input row
        inputRowView.findViewById(3534).requestFocus();
        inputRowView.findViewById(3534).requestFocusFromTouch();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputRowView
                .findViewById(3534), InputMethodManager.SHOW_IMPLICIT);

        Toast.makeText(HelpActivity.this, StringTable.getInstance().requiredFieldText + ": " + text,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Submit handler. It clears old row errors, reads the toggle and fields, and validates. Only
     * if the input is valid does it build and broadcast the contact and finish. On invalid input
     * the screen stays open with the first failing row focused.
     */
    @Override
    public void onClick(View v) {
        LinearLayout llContentWrapper = (LinearLayout) (findViewById(3520));
        // Only direct children of the form are visited. Rows nested in the business block sit one
        // level deeper and are not reached by this loop.
        for (int index = 0; index < llContentWrapper.getChildCount(); index++) {
            View child = llContentWrapper.getChildAt(index);
            if (child != null) {
                if (child instanceof InputRowView) {
                    InputRowView inputRowView = ((InputRowView) child);
                    inputRowView.clearError();
                }
            }
        }

        // Takes the business flag from the button itself at submit time.
        business = ((ToggleButton) findViewById(ToggleButton3526)).isChecked();


        // Despite the variable name, this text comes from the company name row (3527). It is what
        // the business check below tests.
        String etCategory = ((CEditText) findViewById(3527).findViewById(3534)).getText().toString();
        ((Spinner) findViewById(3528)).getSelectedItem();
        String etFirstName = ((CEditText) findViewById(3521).findViewById(3534)).getText().toString();
        ((CEditText) findViewById(3522).findViewById(3534)).getText();
        ((CEditText) findViewById(3523).findViewById(3534)).getText();
        ((CEditText) findViewById(3524).findViewById(3534)).getText();
        ((CEditText) findViewById(3525).findViewById(3534)).getText();

        Logger.debug(TAG, "isBusiness " + business);
        boolean inputValid = true;


        // At most one error is shown per click, because the company check is in an else branch.
        // For example, if the first name is empty and business is on with no company name, only
        // the first name error appears. If the first name is "A" and the company name is empty,
        // the company row is flagged.
        if (TextUtils.isEmpty(etFirstName) && etFirstName.length() <= 1) {
            inputValid = false;
            showInputError((InputRowView) findViewById(3521), StringTable.getInstance().firstNameLabel);
        } else if (business) {
            if (TextUtils.isEmpty(etCategory) && etCategory.length() <= 1) {
                inputValid = false;
                showInputError((InputRowView) findViewById(3527), StringTable.getInstance().companyNameLabel);
            }
        }

        // Each field is read again from its row here, so the saved values are the ones on screen
        // at submit time.
        if (inputValid) {
            ContactData contactData = new ContactData();
            if (phone != null) {
                contactData.setPhone(phone);
            }
            contactData.setFirstName(((CEditText) findViewById(3521).findViewById(3534)).getText().toString());
            contactData.setLastName(((CEditText) findViewById(3522).findViewById(3534)).getText().toString());
            contactData.setStreet(((CEditText) findViewById(3523).findViewById(3534)).getText().toString());
            contactData.setZip(((CEditText) findViewById(3524).findViewById(3534)).getText().toString());
            contactData.setCity(((CEditText) findViewById(3525).findViewById(3534)).getText().toString());
            // Company name and the selected category are stored only for business contacts.
            // Otherwise the type is set to "Private" and those fields are left unset.
            if (business) {
                contactData.setType("Business");
                contactData.setCompanyName(((CEditText) findViewById(3527).findViewById(3534)).getText().toString());
                contactData.setCategory(((Spinner) findViewById(3528)).getSelectedItem().toString());
            } else {
                contactData.setType("Private");

            }


            // setPackage limits delivery of the broadcast to receivers in this app's own package.
            Intent i = new Intent();
            i.setAction("com.calldorado.android.intent.CONTACT_MANUAL");
            i.setPackage(getPackageName());
            // The contact travels as a JSON string under the "contact-manual" extra.
            i.putExtra("contact-manual", ContactData.toJson(contactData).toString());
            sendBroadcast(i);
            // Hides the keyboard before finishing, using whichever view holds focus. With no
            // focused view this step is skipped.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            Toast.makeText(HelpActivity.this, StringTable.getInstance().contactSavedText,
                    Toast.LENGTH_LONG).show();
            // Closes the screen only after a successful submit.
            finish();
        }
    }

    /**
     * Order matters here. phone and categories must be set before setContentView(buildLayout()),
     * because buildLayout reads both while building views. activity must also be set, because it
     * is passed to ResourceLoader.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configManager = ConfigManager.getInstance(getApplicationContext());
        activity = this;
        // The starting intent must carry extras, since getString is called on the returned bundle
        // without a null check.
        Bundle extras = getIntent().getExtras();
        phone = extras.getString("phone");
        // The list is cleared rather than replaced if it already exists, so a second call does not
        // duplicate entries.
        if (categories != null) {
            categories.clear();
        } else {
            categories = new ArrayList<String>();
        }
        // "Uncategorized" is added first, so it is the spinner's default selection.
        categories.add("Uncategorized");
        categories.add("Arts & Entertainment");
        categories.add("Automotive");
        categories.add("Business");
        categories.add("Careers");
        categories.add("Education");
        categories.add("Family & Parenting");
        categories.add("Fashion & Style");
        categories.add("Finance");
        categories.add("Food & Drink");
        categories.add("Health & Fitness");
        categories.add("Hobbies & Interests");
        categories.add("Home & Garden");
        categories.add("Law, Gov't & Politics");
        categories.add("News");
        categories.add("Pets");
        categories.add("Real Estate");
        categories.add("Science");
        categories.add("Shopping");
        categories.add("Society");
        categories.add("Sports");
        categories.add("Technology & Computing");
        categories.add("Travel");
        categories.add("Religion & Spirituality");

        setContentView(buildLayout());
    }

    /**
     * The business toggle: the company name and category rows show while it is on.
     */
    private static class BusinessToggleListener implements CompoundButton.OnCheckedChangeListener {
        private final HelpActivity activity;
        private final LinearLayout businessRowLayout;
        private final ToggleButton toggleButton;

        BusinessToggleListener(HelpActivity activity, LinearLayout businessRowLayout, ToggleButton toggleButton) {
            this.activity = activity;
            this.businessRowLayout = businessRowLayout;
            this.toggleButton = toggleButton;
        }

        /**
         * Keeps the activity's business flag, the company block's visibility and the button image
         * in step with the new checked state.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            activity.business = isChecked;
            businessRowLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // Loads the image bytes matching the new state and decodes them into a new background
            // drawable on each change.
            byte[] b = ResourceLoader.loadBytes(activity, isChecked ? "toggle_on" : "toggle_off");
            toggleButton.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeByteArray(b, 0, b.length)));
        }
    }

    /**
     * The business categories of the spinner.
     */
    private static class CategoryAdapter extends ArrayAdapter<String> {
        /**
         * Uses the platform's simple spinner layouts for both the closed spinner and its drop-down
         * rows. The array passed in becomes the item list.
         */
        CategoryAdapter(Context context, HelpActivity activity, String[] categories) {
            super(context, android.R.layout.simple_spinner_item, categories);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
    }
}
