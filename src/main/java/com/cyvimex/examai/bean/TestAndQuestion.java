/*
 * Holds an exam paper as the server sends it: a DataBean with the exam's name, duration, total
 * score and start time, and etList, whose parts each carry a name, a score and their questions.
 * DoExamActivity flattens every part's questionList into one list in order and labels the first
 * question of each part with the part's name and score.
 */
package com.cyvimex.examai.bean;

import java.util.List;

public class TestAndQuestion {

    public static class DataBean {
        private String examName;
        private String oneWord;
        /**
         * Given in minutes; DoExamActivity multiplies it by 60 to count down in seconds.
         */
        private int answerLength;
        private int scoreTotal;
        /**
         * DoExamActivity parses this as yyyy-MM-dd HH:mm:ss and subtracts the time elapsed since
         * then from the countdown. A null or empty value skips that adjustment.
         */
        private String examTime;
        private int detectInprocess;
        private List<EtListBean> etList;

        public String getExamName() {
            return examName;
        }

        public String getOneWord() {
            return oneWord;
        }

        public int getAnswerLength() {
            return answerLength;
        }

        public int getScoreTotal() {
            return scoreTotal;
        }

        public String getExamTime() {
            return examTime;
        }

        public int getDetectInprocess() {
            return detectInprocess;
        }

        public List<EtListBean> getEtList() {
            return etList;
        }

        public static class EtListBean {
            private String exerciseTypeName;
            /**
             * Shown beside the part's name on its first question, for example "Choice（20分）".
             */
            private int scoreTotal;
            private String description;
            private List<QuestionListBean> questionList;

            public String getExerciseTypeName() {
                return exerciseTypeName;
            }

            public int getScoreTotal() {
                return scoreTotal;
            }

            public String getDescription() {
                return description;
            }

            public List<QuestionListBean> getQuestionList() {
                return questionList;
            }

            /**
             * One question: options are its choices ("A. …"), empty for a written answer.
             */
            public static class QuestionListBean {
                private int questionId;
                private String content;
                /**
                 * Option i maps to the letter 'A'+i, so the third option is answered as "C". A
                 * null list counts as a written question too.
                 */
                private List<String> options;

                public int getQuestionId() {
                    return questionId;
                }

                public String getContent() {
                    return content;
                }

                public List<String> getOptions() {
                    return options;
                }
            }
        }
    }
}
