/*
 * Sets up a toolbar with an up arrow and builds the hosted fragment through createFragment. It
 * gives that fragment the launching intent's extras, so a subclass only overrides createFragment
 * to host a different screen. Back, from either the arrow or the system key, plays a left-to-right
 * transition.
 */
package com.calromex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.calromex.view.fragment.FragmentSubCategory;

/**
 * Hosts FragmentSubCategory, handing the intent's extras on as its arguments. The fragment sets
 * the title and passes the RESULT_CODE_ADD_MORE and RESULT_CODE_FINISHED results back up
 * through this activity.
 */
public class SubCategoryActivity extends AppCompatActivity {

    private Toolbar mToolbar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //back pressed action
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Fragment fragment = createFragment();
        // getExtras gives null when the intent carries no extras, and the fragment then gets no
        // arguments.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, fragment).commit();
    }

    /**
     * Subclasses override this. It is called once per onCreate, before the arguments are attached.
     */
    protected Fragment createFragment() {
        return new FragmentSubCategory();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the closing animation applies to the finish that the back press
        // triggers.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }
}
