/*
 * Holds one question and answer set in the constructor. With getters only, an instance never
 * changes after it is built.
 */
package com.cn.dallevio.bean;

/**
 * 常见问题，本地写死，不来自服务器。
 */
public class QuestionBean {

    private String question;
    private String anwser;

    /**
     * id 只是编号，不保存。
     */
    public QuestionBean(int id, String question, String anwser) {
        this.question = question;
        this.anwser = anwser;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnwser() {
        return anwser;
    }
}
