// Stand-in for the Gensee SDK's OnTaskRet (com.gensee.taskret): the answer to one player request
// (raise hand, open mic, invite reply): whether it succeeded, a result code and what was asked.
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean suc, int id, String desc);
}
