// Stand-in for the Gensee SDK's resource class com.gensee.R. In a build with the SDK's library,
// aapt gives the library an R whose ids are the app's own; here the resources the project's
// com.gensee.view files use live in the app, so each id is the app's id of the same name.
package com.gensee;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int vod_chat_view = com.jalvidor.base.R.layout.vod_chat_view;
        public static final int chat_listitem_layout = com.jalvidor.base.R.layout.chat_listitem_layout;
        public static final int gs_qa_item_layout = com.jalvidor.base.R.layout.gs_qa_item_layout;
    }

    public static final class id {
        public static final int listview = com.jalvidor.base.R.id.listview;
        public static final int iv_tag = com.jalvidor.base.R.id.iv_tag;
        public static final int txtUser = com.jalvidor.base.R.id.txtUser;
        public static final int txtTime = com.jalvidor.base.R.id.txtTime;
        public static final int txtContent = com.jalvidor.base.R.id.txtContent;
        public static final int txtQContent = com.jalvidor.base.R.id.txtQContent;
        public static final int txtAContent = com.jalvidor.base.R.id.txtAContent;
        public static final int txtQUser = com.jalvidor.base.R.id.txtQUser;
        public static final int txtAUser = com.jalvidor.base.R.id.txtAUser;
        public static final int txtQTime = com.jalvidor.base.R.id.txtQTime;
        public static final int txtAime = com.jalvidor.base.R.id.txtAime;
        public static final int relAnswer = com.jalvidor.base.R.id.relAnswer;
        public static final int relQuestion = com.jalvidor.base.R.id.relQuestion;
        public static final int txtToQ = com.jalvidor.base.R.id.txtToQ;
    }

    public static final class drawable {
        public static final int icon_a = com.jalvidor.base.R.drawable.icon_a;
        public static final int icon_q = com.jalvidor.base.R.drawable.icon_q;
    }

    public static final class color {
        public static final int msg_f = com.jalvidor.base.R.color.msg_f;
        public static final int color_a = com.jalvidor.base.R.color.color_a;
    }

    public static final class string {
        public static final int reply_me = com.jalvidor.base.R.string.reply_me;
        public static final int qa_me = com.jalvidor.base.R.string.qa_me;
    }
}
