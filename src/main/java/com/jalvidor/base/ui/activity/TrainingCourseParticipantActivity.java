/*
 * Shows the students of one training as a grid of four per row inside a paged pull-to-refresh
 * list. Students arrive from the data manager through an observer callback and collect in one
 * list, which the adapter slices into rows of up to four. Page numbers start at one, reset on
 * refresh and advance after each non-empty result. The training id comes from the intent or from
 * saved state, and finishing the screen reports the number of loaded students to the document
 * manager.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.DocumentManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.StudentEn;
import com.jalvidor.base.ui.offlinetrain.ParticipantLayout;

import java.util.ArrayList;
import java.util.List;

public class TrainingCourseParticipantActivity extends TitlebarActivity {
    private XListView listView;
    private ParticipantAdapter adapter;
    private List<StudentEn> students = new ArrayList<StudentEn>();

    private String trainingId; //培训id
    private int pageIndex = 1; //页索引
    private EmptyEmbeddedContainer emptyContainer;

    public static void start(Context context, String trainingId) {
        // Only a null context is rejected; trainingId is passed on as given, even if empty.
        if(context != null){
            Intent intent = new Intent(context, TrainingCourseParticipantActivity.class);
            intent.putExtra("training_id", trainingId);
            context.startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ot_participant_act);
        setTitle(getString(R.string.title_examine_pass));
        initViews();
    }

    @Override
    protected void onSaveData(Bundle savedInstanceState) {
        // Saved under the key "id", which differs from the intent key "training_id"; onRestoreData
        // reads the same key.
        savedInstanceState.putString("id", trainingId);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        trainingId = savedInstanceState.getString("id");
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        this.trainingId = intent.getStringExtra("training_id");
    }

    private void initViews() {
        listView = (XListView) this.findViewById(R.id.lv_participant);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new ParticipantAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefreshStart() {
                listView.stopLoadMoreState();
            }

            @Override
            public void onRefresh() {
                // Refresh restarts at page one so the callback clears the list before adding the
                // new results.
                pageIndex = 1;
                loadStudents();
            }

            @Override
            public void onLoadMore() {
                loadStudents();
            }
        });

        emptyContainer = (EmptyEmbeddedContainer) this.findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                // Retry asks again for the current page, which is unchanged after a failed or null
                // result.
                loadStudents();
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        loadStudents();
    }

    private void loadStudents() {
        // Registered before each request so the reply reaches studentListener; it is removed in
        // onDestroy.
        appRuntime.addObserver(studentListener);

        ApiDataManager dataManager = (ApiDataManager) appRuntime.getManager(3);
        // No page size is sent; the callback treats any page shorter than 20 as the last one.
        dataManager.getTrainingClassStudents(trainingId, pageIndex);
    }



    private ApiResponseDispatcher studentListener = new ApiResponseDispatcher(){
        @Override
        public void respGetTrainStudent(boolean result, List<StudentEn> totalStudents) {
            if(result){
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                if(totalStudents!=null){
                    if(pageIndex==1){
                        students.clear();
                    }
                    students.addAll(totalStudents);
                    // Fewer than 20 items marks the last page; for example 7 returned students
                    // stop further loading.
                    listView.onLoadComplete(totalStudents.size()<20);
                    adapter.notifyDataSetChanged();
                    if(students.isEmpty()){
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }else{
                        // The page index advances only when the list is non-empty.
                        pageIndex++;
                    }
                }else {
                    // A null list on success keeps the rows already shown and shows retry only
                    // when nothing is loaded.
                    if(students.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            }else{
                if(students.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                // On failure the loaded rows stay, and onLoadComplete is called with false.
                listView.onLoadComplete(false);
            }
        }
    };

    private class ParticipantAdapter extends BaseAdapter{
        @Override
        public Object getItem(int position) {
            return getRowStudents(position);
        }

        @Override
        public int getCount() {
            // Row count is the student count divided by four, rounded up: 9 students give 9 / 4 =
            // 2 plus 1 for the remainder, so 3 rows; 8 give 2 rows; 0 give 0.
            return students == null  || students.size() == 0? 0 : students.size() % 4 == 0 ? students.size() / 4 : students.size()/ 4 + 1;
        }

        public List<StudentEn> getRowStudents(int position) {
            List<StudentEn> rowStudents = new ArrayList<StudentEn>();
            // Row p covers indices 4p to 4p + 3 and stops at the end of the list, so only the last
            // row can hold fewer than four.
            int startPosition = position * 4;

            for(int i = 0; i < 4; i++) {
                if((startPosition + i) < students.size()) {
                    rowStudents.add(students.get(startPosition + i));
                }else{
                    break;
                }
            }
            return rowStudents;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and their four columns looked up once; recycled rows take
            // their holder from the tag set below.
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.ot_participant_row, parent, false);
                holder.column0 = (ParticipantLayout) convertView.findViewById(R.id.column0);
                holder.column1 = (ParticipantLayout) convertView.findViewById(R.id.column1);
                holder.column2 = (ParticipantLayout) convertView.findViewById(R.id.column2);
                holder.column3 = (ParticipantLayout) convertView.findViewById(R.id.column3);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(position == 7){
                getRowStudents(position);
            }

            List<StudentEn> rowStudents = getRowStudents(position);
            // Columns without a student are set INVISIBLE rather than GONE, so the filled ones
            // keep their grid positions.
            if(rowStudents.size() == 1) {
                holder.column0.setItem(rowStudents.get(0));
                holder.column1.setVisibility(View.INVISIBLE);
                holder.column2.setVisibility(View.INVISIBLE);
                holder.column3.setVisibility(View.INVISIBLE);
            } else if(rowStudents.size() == 2) {
                holder.column0.setItem(rowStudents.get(0));
                holder.column1.setItem(rowStudents.get(1));
                holder.column2.setVisibility(View.INVISIBLE);
                holder.column3.setVisibility(View.INVISIBLE);
            } else if(rowStudents.size() == 3) {
                holder.column0.setItem(rowStudents.get(0));
                holder.column1.setItem(rowStudents.get(1));
                holder.column2.setItem(rowStudents.get(2));
                holder.column3.setVisibility(View.INVISIBLE);
            } else if(rowStudents.size() == 4) {
                holder.column0.setItem(rowStudents.get(0));
                holder.column1.setItem(rowStudents.get(1));
                holder.column2.setItem(rowStudents.get(2));
                holder.column3.setItem(rowStudents.get(3));
            }
            // Stores the holder on the row so a recycled view can reuse its column lookups.
            convertView.setTag(holder);
            return convertView;
        }

    }

    private static class ViewHolder {
        ParticipantLayout column0;
        ParticipantLayout column1;
        ParticipantLayout column2;
        ParticipantLayout column3;
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        appRuntime.removeObserver(studentListener);
    }

    @Override
    public void finish() {
        // After finishing, manager slot 4 is given the training id and the number of loaded
        // students, or 0 when the list is null.
        super.finish();

        DocumentManager manager = (DocumentManager) appRuntime.getManager(4);
        manager.notifyStudentCount(trainingId,students == null ? 0 : students.size());
    }
}
