/*
 * Describes one feedback question: its numeric id, its text and an int question type, all read
 * through getters.
 */
package com.fentadex.nutrifi.vo;

public class AppointmentFeedbackQuestionVO {
    long appointmentFeedbackQuestionId;
    String question;
    int questionType;

    public long getAppointmentFeedbackQuestionId() {
        return appointmentFeedbackQuestionId;
    }

    public String getQuestion() {
        return question;
    }

    public int getQuestionType() {
        return questionType;
    }
}
