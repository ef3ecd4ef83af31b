/*
 * Pages through an assessment's questions, creating one AssessmentQuestionFragment per page. The
 * order of question ids is fixed the first time it is needed and then stored through
 * AssessmentResultManager. Later constructions reuse the stored ids as long as there are at least
 * questionCount of them. getItem passes each page the id at its position and records the fragment
 * so getPage can return it.
 */
package io.aida.plato.activities.assessment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import io.aida.plato.Level;
import io.aida.plato.model.Assessment;
import io.aida.plato.model.QuestionList;
import io.aida.plato.repository2.AssessmentResultManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssessmentPagerAdapter extends FragmentStatePagerAdapter {

    private QuestionList options;
    private final Assessment assessment;
    private Level featureContext;
    private String featureId;

    private final List<AssessmentQuestionFragment> pageFragments = new ArrayList<>();

    List<String> questionIds = null;
    private final AssessmentResultManager answerStore;
    private int questionCount;

    public AssessmentPagerAdapter(FragmentManager fm, Level featureContext, Context context, String featureId, Assessment assessment) {
        super(fm);
        this.featureContext = featureContext;
        this.featureId = featureId;
        this.assessment = assessment;
        this.options = assessment.getQuestions();
        this.answerStore = new AssessmentResultManager(context, featureId, featureContext, assessment.getIdentity());
        // Question ids saved earlier for this assessment decide the page order whenever there is
        // one for every page.
        questionIds = (List) answerStore.getQuestionIds();
        // The page count comes from the assessment's question count, not from the size of the
        // question list.
        questionCount = assessment.getQuestionCount();
        // The chosen question order is stored once and reused afterwards
        if (questionIds.size() < questionCount) {
            if (assessment.isJumbleQuestions()) {
                options = shuffleOptions(options);
            }
            questionIds = options.getIds(questionCount);
            answerStore.submitResults(questionIds);
        }
    }

    private QuestionList shuffleOptions(QuestionList options) {
        // Collections.shuffle reorders the list in place, and the same list is returned.
        Collections.shuffle(options);
        return options;
    }

    @Override
    public int getCount() {
        // getItem indexes questionIds with positions below this count, so questionIds must have at
        // least questionCount entries.
        return this.questionCount;
    }

    @Override
    public Fragment getItem(int position) {
        AssessmentQuestionFragment fragment = new AssessmentQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", featureContext);
        bundle.putString("assessment", assessment.toString());
        bundle.putString("question_id", questionIds.get(position));
        bundle.putString("feature_id", featureId);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);

        // load() is called on the new fragment before it is returned to the pager.
        fragment.load();
        // Fragments are stored by position so that getPage can reach them; positions not created
        // yet hold null.
        while (pageFragments.size() <= position) {
            pageFragments.add(null);
        }
        // A later getItem for the same position replaces the stored fragment, so getPage returns
        // the most recently created one.
        pageFragments.set(position, fragment);
        return fragment;
    }

    public AssessmentQuestionFragment getPage(int position) {
        // Returns null for a padded gap and throws for a position past the list's size.
        return pageFragments.get(position);
    }
}
