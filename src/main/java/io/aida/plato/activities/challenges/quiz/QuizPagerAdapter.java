/*
 * Supplies one quiz-question fragment for each page of a view pager, all for a single challenge
 * task. The constructor reads the task's question list and question count once. getItem builds a
 * new fragment each time the pager asks for a page. It passes the level, the task and the
 * challenge as strings, the question's id, the feature id and the position as arguments, then
 * records the fragment under its page index so getFragment can return the latest one built for
 * that page.
 */
package io.aida.plato.activities.challenges.quiz;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import io.aida.plato.Level;
import io.aida.plato.model.Challenge;
import io.aida.plato.model.QuestionList;
import io.aida.plato.model.Task;

import java.util.ArrayList;
import java.util.List;

public class QuizPagerAdapter extends FragmentStatePagerAdapter {

    private String featureId;
    private Level level;
    private QuestionList questions;
    private Task challengeTask;
    private Challenge challenge;
    /**
     * Indexed by page position. A slot stays null until its page is built, and a rebuilt page
     * overwrites its slot; entries are never removed.
     */
    private final List<ChallengeTaskQuizQuestionFragment> fragments = new ArrayList<>();

    /**
     * Fixed at construction from getQuestionCount, while getItem indexes getQuestions() by
     * position, so the count must not exceed the list size or a page lookup fails.
     */
    private int count = 0;

    public QuizPagerAdapter(FragmentManager fm, Level level, Context context, String featureId, Challenge challenge, Task challengeTask) {
        super(fm);
        this.level = level;
        this.featureId = featureId;
        this.challenge = challenge;
        this.challengeTask = challengeTask;
        this.questions = challengeTask.getQuestions();
        this.count = challengeTask.getQuestionCount();
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Fragment getItem(int position) {
        ChallengeTaskQuizQuestionFragment quizQuestionFragment = new ChallengeTaskQuizQuestionFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("challenge_task", this.challengeTask.toString());
        args.putString("challenge", this.challenge.toString());
        // The question is chosen by page index, so position 2 sends the id of the third question
        // in the task's list.
        args.putString("question_id", this.challengeTask.getQuestions().get(position).getId());
        args.putString("feature_id", featureId);
        args.putInt("position", position);
        quizQuestionFragment.setArguments(args);
        quizQuestionFragment.load();
        // Each built fragment is stored at its page index, padding the list so pages may be
        // built or rebuilt in any order.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, quizQuestionFragment);
        return quizQuestionFragment;
    }

    /**
     * Returns null for a slot padded but not yet built and throws for a position past the highest
     * built page: after pages 0 and 2 are built, getFragment(1) is null and getFragment(3) throws
     * IndexOutOfBoundsException.
     */
    public ChallengeTaskQuizQuestionFragment getFragment(int position) {
        return fragments.get(position);
    }

}
