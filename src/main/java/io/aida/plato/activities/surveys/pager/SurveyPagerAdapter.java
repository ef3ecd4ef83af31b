/*
 * Gives the survey pager one SurveyQuestionFragment per question and records each created page by
 * position. SurveyFragment looks pages up there to tell them to save their answers.
 */
package io.aida.plato.activities.surveys.pager;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import io.aida.plato.Level;
import io.aida.plato.activities.surveys.SurveyQuestionFragment;
import io.aida.plato.model.Poll2;

import java.util.HashMap;
import java.util.Map;

public class SurveyPagerAdapter extends FragmentStatePagerAdapter {

    private final Poll2 survey;
    /**
     * Read once in the constructor, so a survey with a different number of questions needs a new
     * adapter, which SurveyFragment.setupPager provides.
     */
    private int count;
    private Level level;
    private String featureId;

    /**
     * Filled only in getItem. Entries are overwritten by later pages for the same position and
     * never removed.
     */
    private Map<Integer, SurveyQuestionFragment> fragments = new HashMap<>();

    public SurveyPagerAdapter(FragmentManager fm, Level level, String featureId, Poll2 survey) {
        super(fm);
        this.level = level;
        this.featureId = featureId;
        this.survey = survey;
        this.count = survey.getQuestionCount();
    }

    @Override
    public int getCount() {
       return this.count;
    }

    @Override
    public Fragment getItem(int position) {
        // Passes the page the level, the whole survey as a string, the question id at this
        // position, the feature id and the position. It then calls load and records the page under
        // its position.
        SurveyQuestionFragment f = new SurveyQuestionFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", this.level);
        args.putString("survey", survey.toString());
        args.putString("question_id", survey.getQuestions().get(position).getId());
        args.putString("feature_id", this.featureId);
        args.putInt("position", position);
        f.setArguments(args);
        f.load();
        fragments.put(position, f);
        return f;
    }

    public SurveyQuestionFragment getFragment(int position) {
        return fragments.get(position);
    }

}
