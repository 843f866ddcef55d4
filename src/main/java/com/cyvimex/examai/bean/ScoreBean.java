/*
 * Holds one exam result: the exam's name, the time it was handed in, the result id, two int flags
 * and the final score, which is kept as a string.
 */
package com.cyvimex.examai.bean;

public class ScoreBean {

    public static class DataBean {
        private String examName;
        private String submitTime;
        /**
         * The int fields read 0 when the reply leaves them out, while the strings read null.
         */
        private int visibleAnswerPaper;
        private int examResultId;
        private int visibleResult;
        private String finalScore;

        public String getExamName() {
            return examName;
        }

        public String getSubmitTime() {
            return submitTime;
        }

        public int getVisibleAnswerPaper() {
            return visibleAnswerPaper;
        }

        public int getExamResultId() {
            return examResultId;
        }

        public int getVisibleResult() {
            return visibleResult;
        }

        public String getFinalScore() {
            return finalScore;
        }
    }
}
