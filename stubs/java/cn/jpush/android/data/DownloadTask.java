// Stand-in for the JPush client's DownloadTask (cn.jpush.android.data): an app package a push
// message offers. targetId is its package name; after download, checkName/checkValue (package and
// version) tell whether it is installed already.
package cn.jpush.android.data;

public class DownloadTask extends PushEntity {
    private static final long serialVersionUID = 1L;

    public String targetId;
    public String filePath;
    public boolean checkPassed;
    public String checkName;
    public String checkValue;
}
