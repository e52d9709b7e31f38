// Stand-in for the JPush client's PushTask (cn.jpush.android.data): a push message whose content
// is fetched from its url; filePath is where the content was saved.
package cn.jpush.android.data;

public class PushTask extends PushEntity {
    private static final long serialVersionUID = 1L;

    public String filePath;
}
