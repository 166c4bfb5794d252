/*
 * Extends Question with a list of answer options and two String answer fields. All of them use
 * plain accessors, and every Question field and accessor is inherited.
 */
package com.elleza.ztcnative.course.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionView extends Question implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The getter and setter share the same list reference, so a change made through either side is
     * seen by both. The field is null until set.
     */
    private List<Questionanswer> answers;
    // 我的作答
    private String myAnsWer;
    // 正确答案
    private String rightAnsWer;

    public List<Questionanswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Questionanswer> answers) {
        this.answers = answers;
    }

    public String getMyAnsWer() {
        return myAnsWer;
    }

    public void setMyAnsWer(String myAnsWer) {
        this.myAnsWer = myAnsWer;
    }

    public String getRightAnsWer() {
        return rightAnsWer;
    }

    public void setRightAnsWer(String rightAnsWer) {
        this.rightAnsWer = rightAnsWer;
    }
}
