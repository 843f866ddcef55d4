/*
 * Holds the about-us reply: DataBean wraps an agent whose icon and about-us text are read through
 * getters. Nothing here assigns the fields, so they stay null until a reflective parser such as
 * Gson fills them.
 */
package com.cyvimex.examai.bean;

public class AboutUS {

    public static class DataBean {
        private AgentBean agent;

        public AgentBean getAgent() {
            return agent;
        }

        public static class AgentBean {
            private String agentIcon;
            private String aboutUs;

            public String getAgentIcon() {
                return agentIcon;
            }

            public String getAboutUs() {
                return aboutUs;
            }
        }
    }
}
