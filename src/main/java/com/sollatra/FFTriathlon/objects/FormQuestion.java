/*
 * Plain holder of one question. The scalar fields are stored and returned as given, with no
 * checks. The three lists start empty, so a new question can take items at once. Each getter
 * returns the live list rather than a copy, so callers that change a returned list change the
 * question itself.
 */
package com.sollatra.FFTriathlon.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * One question of a form, with its answers, its item choices and its linked (section) questions.
 */
public class FormQuestion {
    private String id;
    private long formId;
    private String title;
    private String type;
    private String questionType;
    private String questionFormat;
    private long questNb1;
    private long questNb2;
    private long sectionId;
    private String itemIdPere;
    /**
     * addAnswer appends here, while setAnswers replaces the list object itself. A later addAnswer
     * then adds to the list that was passed in, and setting null makes addAnswer throw.
     */
    private List<FormQuestionItem> answers = new ArrayList<>();
    /**
     * The item choices offered. Only whole-list set and get exist here, with no single-item add.
     */
    private List<FormQuestionItem> questions = new ArrayList<>();
    /**
     * Questions linked to this one, also read or replaced only as a whole list.
     */
    private List<FormQuestion> linkedQuestions = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestionFormat() {
        return questionFormat;
    }

    public void setQuestionFormat(String questionFormat) {
        this.questionFormat = questionFormat;
    }

    public long getQuestNb1() {
        return questNb1;
    }

    public void setQuestNb1(long questNb1) {
        this.questNb1 = questNb1;
    }

    public long getQuestNb2() {
        return questNb2;
    }

    public void setQuestNb2(long questNb2) {
        this.questNb2 = questNb2;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public String getItemIdPere() {
        return itemIdPere;
    }

    public void setItemIdPere(String itemIdPere) {
        this.itemIdPere = itemIdPere;
    }

    public List<FormQuestionItem> getAnswers() {
        return answers;
    }

    public void setAnswers(List<FormQuestionItem> answers) {
        this.answers = answers;
    }

    /**
     * Appends to whatever list is currently held, including one given to setAnswers.
     */
    public void addAnswer(FormQuestionItem answer) {
        answers.add(answer);
    }

    public List<FormQuestionItem> getQuestions() {
        return questions;
    }

    public void setQuestions(List<FormQuestionItem> questions) {
        this.questions = questions;
    }

    public List<FormQuestion> getLinkedQuestions() {
        return linkedQuestions;
    }

    public void setLinkedQuestions(List<FormQuestion> linkedQuestions) {
        this.linkedQuestions = linkedQuestions;
    }
}
