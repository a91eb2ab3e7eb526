/*
 * Shows the translator credits in a vertical list with dividers, and offers a button that opens a
 * credits e-mail through EmailSender. The list comes from TranslatorList.createTranslators and is
 * bound through a new TranslatorAdapter once the layout manager and divider are set.
 */
package com.galrerel.screenrecorder.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.galrerel.screenrecorder.R;
import com.galrerel.screenrecorder.model.Translator;
import com.galrerel.screenrecorder.widget.ViewFinder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.DividerItemDecoration;
import unnamed.EmailSender;
import unnamed.TranslatorAdapter;
import unnamed.TranslatorList;

public class ActivityCredits extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "ActivityCredits";
    private RecyclerView translatorsList;
    private TranslatorAdapter translatorsAdapter;
    private Button translateButton;

    /**
     * Builds an explicit Intent with no extras and starts it straight away, rather than returning
     * it to the caller.
     */
    public static final void start(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, ActivityCredits.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
        initToolbar();
        initViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    private void initToolbar()
    {
        // Find toolbar
        toolbar = ViewFinder.findView(this, R.id.toolbar);

        // Apply window inset to toolbar
        applyToolbarInset();

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_action_button_up);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void initViews()
    {
        translateButton = ViewFinder.findView(this, R.id.credits_translate);
        translateButton.setOnClickListener(this);

        translatorsList = ViewFinder.findView(this, R.id.credits_translators);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        translatorsList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        translatorsList.setLayoutManager(lm);

        loadTranslators();
    }

    /**
     * Each call replaces the adapter; here it runs once, from initViews.
     */
    private void loadTranslators()
    {
        ArrayList<Translator> translators = TranslatorList.createTranslators(this);
        setTranslators(translators);
    }

    private void setTranslators(ArrayList<Translator> translators)
    {
        translatorsAdapter = new TranslatorAdapter(this, translators);
        translatorsList.setAdapter(translatorsAdapter);
    }

    @Override
    public void onClick(View view)
    {
        // Clicks from any other view are ignored.
        if(view.getId() == R.id.credits_translate)
            EmailSender.sendCreditsEmail(this);
    }
}
