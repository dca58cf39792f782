package org.cocos2dx.lib;

public final class R {

    private R() {
    }

    public static final class string {
        public static int done = 2131492895;
        public static int go = 2131492896;
        public static int next = 2131492899;
        public static int search = 2131492900;
        public static int send = 2131492902;

        private string() {
        }
    }
}
