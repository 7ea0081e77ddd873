/*
 * Runs the app's main screen, where the user browses, maintains and groups the saved graphs. The
 * grid is filled from DBManager through makeGraphList, and tapping an item opens the graph screen.
 * A long press opens a QuickAction menu for delete, edit, CSV export and reordering; its actions
 * act on the graph id that the long press stored in mLongPressedId. In group mode the adapter's
 * checkboxes fill mSelectedGraphIdList and mSelectedGraphXAxisType, which the group dialog then
 * saves as a type 3 graph together with its overlay members. File searches for CSV and database
 * import run in AsyncTasks, which hand their result lists back to pick dialogs on the UI thread.
 */
package jp.co.renverel.graph.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.licensing.MarketLicenseCheck;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.TabNames;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.create_new.CreateNewActivity;
import jp.co.renverel.graph.core.create_new.CreateNewSimpleActivity;
import jp.co.renverel.graph.core.create_new.SelectIconActivity;
import jp.co.renverel.graph.core.graph.GraphActivity;
import jp.co.renverel.graph.core.help.HelpActivity;
import jp.co.renverel.graph.core.info.GetLastModifiedTask;
import jp.co.renverel.graph.core.manager.DBManager;
import jp.co.renverel.graph.core.record.DataRecord;
import jp.co.renverel.graph.core.record.GraphRecord;
import jp.co.renverel.graph.core.widget.GraphWidget;

import yanzm.products.quickaction.lib.ActionItem;
import yanzm.products.quickaction.lib.QuickAction;

/**
 * グラフ作成情報ビュー用アクティビティ
 * 
 */
public class MainActivity extends TabBaseActivity {
    /**
     * Prefix for every log line written by this activity and its inner classes.
     */
    private static final String CLASS_NAME = MainActivity.class
            .getName();

    private FrameLayout frmHeader = null;
    private TextView mTxtExplanation = null;
    private TextView mTxtGroupExplanation = null;
    private GridView mGrdGraph = null;
    
    /**
     * Created in onCreate and closed in onDestroy; every graph read and write on this screen goes
     * through it.
     */
    private DBManager mDbm = null;
    /**
     * Replaced by a new adapter over the freshly loaded list each time makeGraphList runs.
     */
    private MyAdapter mAdapter;
    /**
     * Rebuilt on every long press; each action item dismisses it before doing its work.
     */
    private QuickAction mQa = null;
    /**
     * Ids of the graphs checked in group mode. Both makeGraphList and leaving group mode clear it,
     * and the group dialog passes it to setOverlay as the group's members.
     */
    private List<Integer> mSelectedGraphIdList = new ArrayList<Integer>();
    private Map<Integer, CheckBox> mChkList = new HashMap<Integer, CheckBox>();
    
    private LinearLayout mLinGroupButton = null;
    /**
     * Icon name for the group being created or edited. It starts at "icon_graph_c_1" and is
     * replaced by the edited group's icon or by the name returned from SelectIconActivity.
     */
    private String mIconResource = "";
    /**
     * While true, taps do not open graphs, long presses show no menu, onResume skips the reload
     * that would clear the selection, and the adapter shows checkboxes.
     */
    private boolean mGroupGraphMode = false;
    /**
     * X axis type of the last checked graph, or -1 when nothing is checked. The adapter hides the
     * checkboxes of graphs with a different type, so all members of a group share one X axis type.
     */
    private int mSelectedGraphXAxisType = -1;
    /**
     * -1 while a new group is being made; otherwise the id of the existing group being edited.
     * changeGroupMode sets it and showInputGroupDialog reads it.
     */
    private int mEditGraphId = -1;
    /**
     * The icon button of the open group dialog, kept so onActivityResult can redraw it after the
     * icon picker returns.
     */
    private ImageButton mImbIcon = null;
    /**
     * Font size being edited in the font dialog; it always equals the seek bar progress plus 10.
     */
    private int mDefaultFontSize;

    /**
     * Graphs in the order getGraphAll returns them; grid positions index straight into this list.
     */
    private List<GraphRecord> mGrl = null;
    /**
     * Id of the graph last long-pressed, read by the menu actions and the delete confirmation.
     */
    private int mLongPressedId = -1;
    /**
     * Built once in onCreate and added again to each new QuickAction.
     */
    private ActionItem mQADelete, mQAEdit, mQACSV, mQAOrderUp, mQAOrderDown;

    /** 
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(CLASS_NAME + ".onCreate--->>>");
        
        setContentView(R.layout.main_activity);
        
        // Marks the graph tab as selected in the application-wide state before the base class's
        // onCreate runs.
        GraphApplication.aSelectedTab = TabNames.GRAPH;

        super.onCreate(savedInstanceState);
        //PRO版のライセンスチェック
        if(!GraphApplication.isDebuggable && Utils.isPaymentApp(this)){
            // Set to true when any account name on the device equals the fixed address below. In
            // that case the license check is skipped; it only runs in non-debuggable builds of the
            // paid app.
            boolean flg = false;
            String [] accountNames = getAccountNames();
            String checkAccount = "owner@mail.example";
            for(String accountName : accountNames){
                if(checkAccount.equals(accountName)){
                    flg = true;
                }
            }
            if(!flg){
                // Reached only when no device account matched; hands this activity and its
                // resources to the license checker.
                MarketLicenseCheck m_mlc = MarketLicenseCheck.getInstance();
                m_mlc.onCreate(this,this.getResources());
            }
        }
        
        // Fetches a last-modified time in the background; postExecute then passes it to
        // Utils.showInformation on the UI thread.
        GetLastModifiedTask task = new GetLastModifiedTask(new GetLastModifiedTask.AsyncTaskCallback() {

            @Override
            public void postExecute(Long lastModified) {
                Log.d(CLASS_NAME + ".postExecute lastModified=" + lastModified);
                Utils.showInformation(MainActivity.this, lastModified);
            }
            
        });
        
        task.execute();

        // データ格納用ディレクトリ作成
        Utils.makeDir(Environment.getExternalStorageDirectory()+"/graph");
        
        // データベース作成
        mDbm = new DBManager(this);
        
        // 説明
        mTxtExplanation = (TextView) findViewById(R.id.txtExplanation);
        
        // グループボタン
        mLinGroupButton = (LinearLayout) findViewById(R.id.linGroupButton);
        
        // ヘッダ
        frmHeader = (FrameLayout) findViewById(R.id.frmHeader);
        
        // グループ説明
        mTxtGroupExplanation = (TextView) findViewById(R.id.txtGroupExplanation);
        
        // グリッド
        mGrdGraph = (GridView) findViewById(R.id.grdGraphs);
        // A tap opens the tapped graph; startGraphActivity does nothing while group mode is on.
        mGrdGraph.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position,
                    long id) {
                Log.d(CLASS_NAME + ".onClickGrid:"+position);
                
                // The position indexes mGrl, the same list the adapter was built from.
                startGraphActivity(mGrl.get(position).getID());
            }
        });
        mGrdGraph.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View view,
                    int position, long id) {
                Log.d(CLASS_NAME + ".onLongClickGrid:"+position);
                
                // In group mode a long press shows nothing but still returns true below, so the
                // tap listener does not fire afterwards.
                if(false == mGroupGraphMode){
                    
                    final GraphRecord gr = mGrl.get(position);
                    // Stored so that the menu actions and the delete confirmation know which graph
                    // to act on.
                    mLongPressedId = gr.getID();
                    
                    // 長押しスクロールメニューを作成
                    mQa = new QuickAction(view);
                    
                    mQa.addActionItem(mQADelete);
                    mQa.addActionItem(mQAEdit);
                    // Group graphs (graph type 3) get no CSV export item, so only single graphs
                    // can be exported.
                    if(3 != gr.getGraphType()){
                        mQa.addActionItem(mQACSV);
                    }
                    mQa.addActionItem(mQAOrderUp);
                    mQa.addActionItem(mQAOrderDown);

                    mQa.setAnimStyle(3);
                    
                    mQa.setAnimStyle(5);
                    
                    mQa.setLayoutStyle(1);
                    
                    mQa.show();

                    // メンテ機能を使用したので、長押しの説明を非表示にする
                    SharedPreferences prefs = PreferenceManager
                            .getDefaultSharedPreferences(MainActivity.this);
                    // Using the long-press menu stores false under the long-tap key; onCreate
                    // reads the same key, defaulting to true, to decide whether to show the hint.
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putBoolean(getString(R.string.setting_key_longtap), false);
                    edit.commit();

                    mTxtExplanation.setVisibility(View.GONE);
                }
                
                // Consuming the long press keeps the item click listener from also opening the
                // graph.
                return true;
            }
        });
        
        // スクロールメニュー
        mQADelete = new ActionItem();
        mQADelete.setTitle(getString(R.string.delete));
        mQADelete.setIcon(getResources().getDrawable(R.drawable.ic_menu_delete));
        mQADelete.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {
                Log.d(CLASS_NAME + ".onClick---delete");
                
                // Each action closes the menu first so it does not stay over the dialog or screen
                // that follows.
                mQa.dismiss();
                showDeleteConfirm();
            }
            
        });
        
        mQAEdit = new ActionItem();
        mQAEdit.setTitle(getString(R.string.edit));
        mQAEdit.setIcon(getResources().getDrawable(R.drawable.ic_menu_edit));
        mQAEdit.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Log.d(CLASS_NAME + ".onClick---");
                
                mQa.dismiss();
                
                // Reloads the graph by the stored id. A group (type 3) re-enters group mode with
                // that id as mEditGraphId, so the group dialog edits it instead of creating a new
                // one.
                GraphRecord gr = mDbm.getGraph(mLongPressedId);
                if(3 == gr.getGraphType()){
                    changeGroupMode(true, mLongPressedId);
                }else{
                    Intent i;
                    
                    // Graphs with X axis type 3 open in the simple editor and all others in the
                    // full editor; both receive the id under "_GRAPH_ID_KEY_".
                    if(3 == gr.getXAxisType()){
                        i = new Intent(MainActivity.this, CreateNewSimpleActivity.class);
                    }else{
                        i = new Intent(MainActivity.this, CreateNewActivity.class);
                    }
                    i.putExtra("_GRAPH_ID_KEY_", mLongPressedId);
                    startActivity(i);
                }
            }
            
        });
        
        mQACSV = new ActionItem();
        mQACSV.setTitle(getString(R.string.csv_export));
        mQACSV.setIcon(getResources().getDrawable(R.drawable.ic_menu_csv_ex));
        mQACSV.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Log.d(CLASS_NAME + ".onClick---csv_export");
                
                mQa.dismiss();
                csvExport(mLongPressedId);
            }
            
        });
        
        mQAOrderUp = new ActionItem();
        mQAOrderUp.setTitle(getString(R.string.icon_order_up));
        mQAOrderUp.setIcon(getResources().getDrawable(R.drawable.ic_menu_up_ex));
        mQAOrderUp.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Log.d(CLASS_NAME + ".onClick---icon_order_up");
                
                mQa.dismiss();
                iconOrderUp(mLongPressedId);
            }
            
        });
        
        mQAOrderDown = new ActionItem();
        mQAOrderDown.setTitle(getString(R.string.icon_order_down));
        mQAOrderDown.setIcon(getResources().getDrawable(R.drawable.ic_menu_down_ex));
        mQAOrderDown.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Log.d(CLASS_NAME + ".onClick---icon_order_down");
                
                mQa.dismiss();
                iconOrderDown(mLongPressedId);
            }
            
        });
        
        // Default icon for a new group until the user picks another one.
        mIconResource="icon_graph_c_1";
        
        // 長押しの説明表示
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The hint defaults to visible and stays hidden once the long-press menu has been used.
        if(prefs.getBoolean(getString(R.string.setting_key_longtap), true)){
            mTxtExplanation.setVisibility(View.VISIBLE);
        }else{
            mTxtExplanation.setVisibility(View.GONE);
        }
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    protected void onResume(){
        Log.d(CLASS_NAME + ".onResume--->>>");
        
        super.onResume();

        // If the launching intent carries a graph id, that graph opens at once. The extra is
        // removed first, so later resumes of the same intent do not open it again.
        Intent i = getIntent();
        int id = i.getIntExtra("_GRAPH_ID_KEY_", -1);
        if(-1 != id){
            i.removeExtra("_GRAPH_ID_KEY_");
            startGraphActivity(id);
        }
        
        // The reload is skipped in group mode because makeGraphList clears the checked selection.
        if(false == mGroupGraphMode){
            makeGraphList();
        }
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    protected void onPause(){
        Log.d(CLASS_NAME + ".onPause--->>>");
        
        super.onPause();
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    protected void onStop(){
        Log.d(CLASS_NAME + ".onStop--->>>");
        
        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        Log.d(CLASS_NAME + ".onDestroy--->>>");
        
        super.onDestroy();
        
        // When any widget ids are stored, the widget update service is started so home-screen
        // widgets show the data as changed on this screen. This runs before the database is closed
        // because it reads from it.
        int[] ids = mDbm.getWidgetIds();
        if (null != ids && ids.length > 0){
            Intent serviceIntent = new Intent(this, GraphWidget.UpdateService.class);
            startService(serviceIntent);
        }
        
        if(null != mDbm){
            mDbm.close();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(CLASS_NAME + ".onActivityResult--->>>");
        
        super.onActivityResult(requestCode, resultCode, data);

        // アイコン選択へ遷移
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Log.d(CLASS_NAME + " RESULT_OK");
            mIconResource = data.getExtras().getString("_GRAPH_ICON_KEY_");
            Log.d(CLASS_NAME + " resultIcon="+mIconResource);

            Utils.changeIcon(this, mImbIcon, mIconResource);
        }
    }

    /**
     * 新規グラフ作成ボタン
     * @param view view
     */
    public void onClickCreateNew(View view) {
        Log.d(CLASS_NAME + ".onClickCreateNew---");
        
        showCreateNewDialog();
    }
    
    /**
     * 開発元アプリ一覧のボタン
     * @param view view
     */
    public void onClickRenverelApps(View view) {
        Log.d(CLASS_NAME + ".onClickRenverelApps---");
        
        // Opens the developer's store listing in whatever app handles a VIEW intent for the link.
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
    }
    
    /**
     * ヘルプ
     * @param view view
     */
    public void onClickHelp(View view) {
        Log.d(CLASS_NAME + ".onClickHelp---");
        
        Intent i = new Intent(this, HelpActivity.class);
        startActivity(i);

    }
    
    /**
     * 設定
     * @param view view
     */
    public void onClickSettings(View view) {
        Log.d(CLASS_NAME + ".onClickSettings---");
        
        showSettingsDialog();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        Log.d(CLASS_NAME + ".onPrepareOptionsMenu--->>>");
        
        // Pressing the menu key runs the base class's tab settings handler, then the default menu
        // preparation.
        super.onClickTabSettings();
        
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * グループOKボタン
     * @param view view
     */
    public void onClickGroupOK(View view){
        Log.d(CLASS_NAME + ".onClickGroupOK---");
        
        // A group needs at least one checked graph; otherwise an error dialog appears and group
        // mode stays on.
        if(mSelectedGraphIdList.size()==0){
            Utils.showOkDialog(this, R.string.dialog_error_group);
        }else{
            showInputGroupDialog();
        }
    }
    
    /**
     * グループキャンセルボタン
     * @param view view
     */
    public void onClickGroupCancel(View view){
        Log.d(CLASS_NAME + ".onClickGroupCancel---");
        
        // Leaving group mode also clears the checked ids and the X axis type filter.
        changeGroupMode(false, -1);
    }

    /**
     * 確認ダイアログ
     */
    private void showDeleteConfirm() {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.Theme_SummaryDialog);
        dialog.setContentView(R.layout.dialog_confirm);

        TextView txtConfirm = (TextView) dialog.findViewById(R.id.txtConfirm);
        txtConfirm.setText(R.string.dialog_delete_confirm);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // Deletes the long-pressed graph, then reloads the grid so mGrl no longer holds
                // it.
                Utils.deleteGraph(MainActivity.this, mLongPressedId);
                makeGraphList();
                if(null != mQa){
                    mQa.dismiss();
                }
            }
        });

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Back or an outside touch closes the dialog without deleting.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

        });

        dialog.show();
    }
    
    /**
     * DBインポート確認ダイアログ
     * @param path DBパス
     */
    private void showDBImportConfirm(final String path) {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.Theme_SummaryDialog);
        dialog.setContentView(R.layout.dialog_confirm);

        TextView txtConfirm = (TextView) dialog.findViewById(R.id.txtConfirm);
        txtConfirm.setText(R.string.dialog_db_import_confirm);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                
                // The message starts as success and switches to the error text if dbImport throws.
                // The grid is reloaded either way so it shows whatever the database now holds.
                int resId = R.string.dialog_db_imported;
                
                try {
                    Utils.dbImport(MainActivity.this, path);
                } catch (Exception e) {
                    Log.e(CLASS_NAME, e);
                    resId = R.string.dialog_db_imported_error;
                }
                
                Toast.makeText(MainActivity.this, resId, Toast.LENGTH_LONG).show();

                makeGraphList();
            }
        });

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

        });

        dialog.show();
    }
    
    /**
     * グラフリスト作成
     */
    private void makeGraphList(){
        Log.d(CLASS_NAME + ".makeGraphList---");
        
        // Reloads from the database. Both the selection and the checkbox map are cleared because
        // every grid row is rebuilt from the new list.
        mGrl = mDbm.getGraphAll();
        mSelectedGraphIdList.clear();
        mChkList.clear();
        
        // With no graphs, the "create new" explanation is forced visible and the grid hidden,
        // whatever the long-tap hint setting says.
        if (mGrl.size() == 0) {
            mTxtExplanation.setVisibility(View.VISIBLE);
            mTxtExplanation.setText(R.string.txt_explanation_new);
            mTxtExplanation.setBackgroundResource(R.drawable.img_back_talk3);
            mGrdGraph.setVisibility(View.GONE);
        } else {
            // グラフ一覧
            mTxtExplanation.setText(R.string.txt_explanation);
            mTxtExplanation.setBackgroundResource(R.drawable.img_back_talk);
            mGrdGraph.setVisibility(View.VISIBLE);
        }

        // A new adapter over the new list; the old adapter's list is never modified in place.
        mAdapter = new MyAdapter(this, R.layout.grid_row,
                mGrl);
        mGrdGraph.setAdapter(mAdapter);
    }
    
    /**
     * グラフ画面呼び出し
     * @param id id
     */
    private void startGraphActivity(int id){
        // Opening a graph is blocked in group mode, so a tap while selecting members cannot leave
        // the screen.
        if(false == mGroupGraphMode){
            Intent i = new Intent(this, GraphActivity.class);
            i.putExtra("_GRAPH_ID_KEY_", id);
            startActivity(i);
        }
    }

    /**
     * 新規グラフ作成ダイアログ
     */
    private void showCreateNewDialog() {
        Log.d(CLASS_NAME + ".showCreateNewDialog--->>>");
        
        // Kept so the click listeners below can build intents with this activity as their context.
        final MainActivity activity = this;
        
        final Dialog dialog = new Dialog(MainActivity.this, R.style.Theme_SummaryDialog);
        dialog.setContentView(R.layout.dialog_create_new);

        // Simple graph entry opens CreateNewSimpleActivity; the continued graph entry below opens
        // CreateNewActivity.
        LinearLayout linSimpleGraph = (LinearLayout) dialog.findViewById(R.id.linSimpleGraph);
        linSimpleGraph.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.d(CLASS_NAME + ".onClick csv import---");
                
                dialog.dismiss();
                Intent i = new Intent(activity, CreateNewSimpleActivity.class);
                startActivity(i);
            }
        });

        LinearLayout linContinuedGraph = (LinearLayout) dialog.findViewById(R.id.linContinuedGraph);
        linContinuedGraph.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.d(CLASS_NAME + ".onClick csv import---");
                
                dialog.dismiss();
                Intent i = new Intent(activity, CreateNewActivity.class);
                startActivity(i);
            }
        });

        // Group entry starts group mode for a new group instead of opening another screen.
        LinearLayout linGroup = (LinearLayout) dialog.findViewById(R.id.linGroupGraph);
        linGroup.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.d(CLASS_NAME + ".onClick group---");
                
                dialog.dismiss();
                makeGraphGroup();
            }
        });
        
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        dialog.show();
    }
    
    /**
     * 設定ダイアログ表示
     */
    private void showSettingsDialog(){
        Log.d(CLASS_NAME + ".showSettingsDialog--->>>");
        
        final Dialog dialog = new Dialog(MainActivity.this, R.style.Theme_SummaryDialog);
        dialog.setContentView(R.layout.dialog_settings);

        // This entry only closes the dialog.
        LinearLayout linChangeView = (LinearLayout) dialog.findViewById(R.id.linChangeView);
        linChangeView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.d(CLASS_NAME + ".onClick change view---");
                dialog.dismiss();
            }
        });

        LinearLayout linCSVImport = (LinearLayout) dialog.findViewById(R.id.linCSVImport);
        linCSVImport.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.d(CLASS_NAME + ".onClick csv import---");
                dialog.dismiss();
                
                // Searches the save directory for CSV files in the background; the chosen file is
                // imported through showCSVList and importCSV.
                new SearchCsvTask(MainActivity.this, 
                        Utils.getSavePath()).execute();
            }
        });
        
        LinearLayout linAllDataExport = (LinearLayout) dialog.findViewById(R.id.linAllDataExport);
        linAllDataExport.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.d(CLASS_NAME + ".onClick all data export---");
                dialog.dismiss();
                
                String message;
                // Starts as the save directory plus the database name and is replaced by the path
                // dbExport returns; the success message is formatted with that path.
                String copyPath = Utils.getSavePath() + "/" + GraphApplication.DB_NAME;
                try {
                    copyPath = Utils.dbExport(MainActivity.this); 
                    message = String
                            .format(MainActivity.this
                                    .getString(R.string.dialog_data_exported), copyPath);
                } catch (Exception e) {
                    Log.e(CLASS_NAME, e);
                    message = MainActivity.this
                            .getString(R.string.dialog_data_exported_error);
                }
                
                Utils.showOkDialog(MainActivity.this, message);
            }
        });
        
        LinearLayout linAllDataImport = (LinearLayout) dialog.findViewById(R.id.linAllDataImport);
        linAllDataImport.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.d(CLASS_NAME + ".onClick all data import---");
                dialog.dismiss();
                
                // DB検索
                new SearchDbTask(MainActivity.this, 
                        Utils.getSavePath()).execute();
            }
        });
        
        LinearLayout linFont = (LinearLayout) dialog.findViewById(R.id.linFontSettings);
        linFont.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.d(CLASS_NAME + ".onClick font---");
                dialog.dismiss();
                
                showFontSettings();
            }
        });

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        
        Log.d(CLASS_NAME + ".showOthersDialog<<<---");
    }
    
    /**
     * グラフグループ作成
     */
    private void makeGraphGroup(){
        Log.d(CLASS_NAME + ".makeGraphGroup--->>>");
        
        // Resets the icon to the default, then enters group mode with -1, meaning a new group will
        // be created.
        mIconResource="icon_graph_c_1";
        changeGroupMode(true, -1);
        
        Log.d(CLASS_NAME + ".makeGraphGroup<<<---");
    }
    
    /**
     * グループ情報入力ダイアログ表示
     */
    private void showInputGroupDialog(){
        final Dialog dialog = new Dialog(MainActivity.this, R.style.Theme_SummaryDialog);
        dialog.setContentView(R.layout.dialog_group);
        
        final EditText edtGroupTitle = (EditText) dialog.findViewById(R.id.edtGroupTitle);
        
        final EditText edtXAxisTitle = (EditText) dialog.findViewById(R.id.edtXAxisTitle);
        final EditText edtYAxisTitle = (EditText) dialog.findViewById(R.id.edtYAxisTitle);
        
        // Kept in a field because the icon picker's result comes back through onActivityResult,
        // outside this method.
        mImbIcon = (ImageButton) dialog.findViewById(R.id.imbIcon);
        Utils.changeIcon(this, mImbIcon, mIconResource);
        mImbIcon.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                Log.d(CLASS_NAME + ".onClick iconchange---");
                Intent i = new Intent(MainActivity.this, SelectIconActivity.class);
                // Request code 0 is the one onActivityResult checks for the icon result.
                startActivityForResult(i, 0);
            }
        });
        
        // The title fields and icon are filled in only when an existing group is being edited.
        final GraphRecord gr = mDbm.getGraph(mEditGraphId);
        if(-1 != mEditGraphId){
            edtGroupTitle.setText(gr.getTitle());
            edtXAxisTitle.setText(gr.getXAxisTitle());
            edtYAxisTitle.setText(gr.getYAxisTitle());
            mIconResource=gr.getIconResource();
            Utils.changeIcon(this, mImbIcon, mIconResource);
        }
        
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                // An empty title shows an error and leaves the dialog open so the user can correct
                // it.
                SpannableStringBuilder sb = (SpannableStringBuilder) edtGroupTitle.getText();
                String groupTitle = sb.toString();
                if("".equals(groupTitle)){
                    Utils.showOkDialog(MainActivity.this, R.string.dialog_error_title);
                }else{
                    dialog.dismiss();

                    sb = (SpannableStringBuilder) edtXAxisTitle.getText();
                    final String xAxisTitle = sb.toString();
                    sb = (SpannableStringBuilder) edtYAxisTitle.getText();
                    final String yAxisTitle = sb.toString();
                    
                    // id stays -1 unless the insert or update succeeds. The toast texts start as
                    // the create messages and switch to the update messages when editing.
                    int id = -1;
                    int toastResourceError=R.string.toast_create_error;
                    int toastResource=R.string.toast_created_graph;
                    if(-1 == mEditGraphId){
                        // A new group is stored as graph type 3, with the members' X axis type, no
                        // max or min, an empty annotation, black background, red data colour and
                        // the chosen icon.
                        id = mDbm.setGraph(groupTitle, 3, 
                                mSelectedGraphXAxisType, xAxisTitle, yAxisTitle, null, null, "", Color.BLACK, Color.RED, mIconResource);
                    }else{
                        try{
                            toastResourceError=R.string.toast_update_error;
                            toastResource=R.string.toast_updated_graph;
                            mDbm.updateGraph(groupTitle, 3, 
                                    mSelectedGraphXAxisType, xAxisTitle, yAxisTitle, null, null, "", Color.BLACK, Color.RED, mEditGraphId, mIconResource);
                            id = mEditGraphId;
                        }catch(SQLException sqle){
                            Log.e(CLASS_NAME, sqle);
                        }
                    }
                    
                    if(-1 == id){
                        Toast.makeText(MainActivity.this, toastResourceError, Toast.LENGTH_LONG).show();
                    }else{
                        try{
                            // Stores the checked graphs as the group's members. If that fails, a
                            // newly inserted group is deleted so no group without members remains;
                            // an edited group is kept.
                            mDbm.setOverlay(id, mSelectedGraphIdList);
                        }catch(SQLException sqle){
                            Toast.makeText(MainActivity.this, toastResourceError, Toast.LENGTH_LONG).show();
                            if(-1 == mEditGraphId){
                                mDbm.deleteGraph(id);
                            }
                            changeGroupMode(false, -1);
                            return;
                        }

                        Toast.makeText(MainActivity.this, toastResource, Toast.LENGTH_SHORT).show();

                        makeGraphList();

                    }
                    
                    // After any OK with a title, group mode ends and the selection is cleared.
                    changeGroupMode(false, -1);
                }
            }
        });
        
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // The Cancel button leaves group mode, but the back key below only closes the
                // dialog and keeps the checked graphs.
                changeGroupMode(false, -1);
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        
        dialog.show();
    }
    
    /**
     * フォント設定
     */
    private void showFontSettings(){
        Log.d(CLASS_NAME + ".showFontSettings---");

        final Dialog dialog = new Dialog(this, R.style.Theme_SummaryDialog);
        dialog.setContentView(R.layout.dialog_font);

        // 設定値を取得
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The stored size defaults to 20, and the zoomable flag defaults to true.
        mDefaultFontSize = prefs.getInt(getString(R.string.setting_key_font_size), 20);
        final boolean zoomableFlg = prefs.getBoolean(getString(R.string.setting_key_font_zoomable), true);
        
        final TextView txtFontSizeSample = (TextView) dialog.findViewById(R.id.txtFontSizeSample);
        // The sample is drawn at 70% of the chosen size; for example, 20 gives a text size of 14.
        txtFontSizeSample.setTextSize(mDefaultFontSize * 0.7f);
        txtFontSizeSample.setText(String.valueOf(mDefaultFontSize));
        
        final SeekBar sekFontSize = (SeekBar) dialog.findViewById(R.id.sekFontSize);
        // The seek bar starts at 0 for size 10, so size 20 maps to progress 10.
        sekFontSize.setProgress(mDefaultFontSize - 10);
        sekFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
            	Log.d(CLASS_NAME + " fontSize=" + seekBar.getProgress());
            	// Progress 15 gives size 25 and a sample drawn at 17.5.
            	mDefaultFontSize = seekBar.getProgress() + 10;
                txtFontSizeSample.setTextSize(mDefaultFontSize * 0.7f);
                txtFontSizeSample.setText(String.valueOf(mDefaultFontSize));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            	Log.d(CLASS_NAME + " fontSize=" + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            	Log.d(CLASS_NAME + " fontSize=" + seekBar.getProgress());
            }
        });
        
        final CheckBox chkFontZoomable = (CheckBox) dialog.findViewById(R.id.chkFontZoomable);
        chkFontZoomable.setChecked(zoomableFlg);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        // Only OK saves the size and zoomable flag. Cancel discards them; mDefaultFontSize keeps
        // the dragged value until the dialog is opened again and reloads it.
        btnOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt(getString(R.string.setting_key_font_size), mDefaultFontSize);
                edit.putBoolean(getString(R.string.setting_key_font_zoomable), chkFontZoomable.isChecked());
                edit.commit();
                
            }
        });

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

        });

        dialog.show();
    }
    
    /**
     * Moves a graph one place earlier by swapping its display order with that of the graph before
     * it in the list from getGraphAll.
     */
    private void iconOrderUp(int graphId){
        Log.d(CLASS_NAME + ".iconOrderUp---");
        
        List<GraphRecord> grl = mDbm.getGraphAll();
        
        // 選択したグラフと一つ前のグラフの表示順を入れ替える
        GraphRecord temGr = null;
        int currentOrder = -1;
        int prevOrder = -1;
        int prevGraphId = -1;
        // The loop stops at index 1, so the first graph is never moved. With [A,B,C], moving C
        // matches at i=2 and swaps C's order with B's.
        for(int i = (grl.size()-1); i > 0; i--){
            temGr = grl.get(i);
            if(temGr.getID() != graphId){
                continue;
            }
            
            currentOrder = temGr.getGraphOrder();
            
            prevOrder = grl.get(i-1).getGraphOrder();
            prevGraphId = grl.get(i-1).getID();
            
            // Gives the selected graph the previous graph's order and the previous graph the
            // selected graph's order, then reloads the grid.
            mDbm.updateGraphOrder(graphId, prevOrder, prevGraphId, currentOrder);
            
            makeGraphList();
            
            break;
        }
    }
    
    /**
     * Moves a graph one place later by swapping its display order with that of the next graph.
     */
    private void iconOrderDown(int graphId){
        Log.d(CLASS_NAME + ".iconOrderDown---");
        
        List<GraphRecord> grl = mDbm.getGraphAll();
        
        // 選択したグラフと一つ後のグラフの表示順を入れ替える
        GraphRecord temGr = null;
        int currentOrder = -1;
        int nextOrder = -1;
        int nextGraphId = -1;
        // The loop ends before the last index, so the last graph is never moved down.
        for(int i = 0; i < (grl.size()-1); i++){
            temGr = grl.get(i);
            if(temGr.getID() != graphId){
                continue;
            }
            
            currentOrder = temGr.getGraphOrder();
            
            nextOrder = grl.get(i+1).getGraphOrder();
            nextGraphId = grl.get(i+1).getID();
            
            mDbm.updateGraphOrder(graphId, nextOrder, nextGraphId, currentOrder);
            
            makeGraphList();
            
            break;
        }
    }
    
    /**
     * Writes the graph's CSV text to a file named from its title and reports the file name, or the
     * error text if writing throws.
     */
    private void csvExport(int graphId){
        Log.d(CLASS_NAME + ".csvExport---");
        
        GraphRecord gr = mDbm.getGraph(graphId);
        String csvFileName = Utils.getCSVFileName(gr.getTitle());
        String data = getCsvData(graphId);

        String message = String
                .format(MainActivity.this
                        .getString(R.string.dialog_csv_exported), csvFileName);

        // プログレスバー表示
        ProgressDialog progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();

        try {
            Utils.writeFile(csvFileName, data);
        } catch (Exception e) {
            Log.e(CLASS_NAME, e);
            message = getString(R.string.dialog_csv_exported_error);
        }

        if (null != progress && progress.isShowing()) {
            progress.dismiss();
        }

        Utils.showOkDialog(MainActivity.this, message);
    }
    
    /**
     * Builds the CSV text that importCSV reads back. The first line holds eleven graph fields and
     * each later line holds one data row.
     */
    private String getCsvData(int graphId){
        Log.d(CLASS_NAME + ".getCsvData---");
        
        String csvData = "";
        
        GraphRecord gr = mDbm.getGraph(graphId);
        // Text fields have commas written as "\," and memos have newlines written as "\n". For
        // example, memo a,b followed by a newline and c becomes a\,b\nc on one line, so each
        // record stays on one line.
        List<DataRecord> drl = mDbm.getDataList(graphId, 1, "");
        
        // グラフ (a comma inside a text is written as "\,")
        csvData = csvData + gr.getTitle().replace(",", "\\,") + "," + 
                                gr.getGraphType() + "," + 
                                gr.getXAxisType() + "," + 
                                gr.getXAxisTitle().replace(",", "\\,") + "," + 
                                gr.getYAxisTitle().replace(",", "\\,")+ "," + 
                                gr.getMax() + "," + 
                                gr.getMin() + "," + 
                                gr.getAnotation().replace(",", "\\,") + "," + 
                                gr.getBGColor() + "," + 
                                gr.getDataColor() + "," + 
                                gr.getIconResource() + 
                                "\n";

        // データ
        for (DataRecord dr : drl) {
            // Data columns are id, time, value, memo and summary label. importCSV ignores the id
            // column because the rows get new ids.
            csvData = csvData + dr.getId()+ "," + 
                        dr.getTime()+ "," + 
                        dr.getData()+ "," + 
                        dr.getMemo().replace("\n", "\\n").replace(",", "\\,") + "," + 
                        dr.getSummaryLabel().replace(",", "\\,") + 
                        "\n";
        }
        
        return csvData;
    }
    
    /**
     * CSVリストダイアログを表示する
     */
    private void showCSVList(List<String> csvList){
        Log.d(CLASS_NAME + ".showCSVList---");
        
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        
        // An empty search result shows an error dialog instead of an empty list.
        if(0 == csvList.size()){
            Utils.showOkDialog(MainActivity.this, R.string.dialog_select_csv_error);
        }else{
            final String[] csvFiles = csvList.toArray(new String[0]);
            
            // ダイアログの設定
            alertDialogBuilder.setTitle(R.string.dialog_select_csv);    //タイトル
            // The list shows full paths, and tapping one imports that file at once with no
            // confirmation.
            alertDialogBuilder.setItems(csvFiles, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    importCSV(csvFiles[which]);
                }
            });
            alertDialogBuilder.setCancelable(true);
            
            AlertDialog ad = alertDialogBuilder.create();
            ad.show();
        }
    }
    
    /**
     * csv投入
     */
    private void importCSV(String path){
        Log.d(CLASS_NAME + ".importCSV---");
        
        int resId = R.string.dialog_csv_imported;
        BufferedReader br = null;
        
        try {
            br = new BufferedReader(new FileReader(path));
            
            // グラフ
            String line = br.readLine();
            Log.d(CLASS_NAME + " graph line="+line);
            String [] tokens = Utils.splitCsv(line, 0);
            // The text "null" in the max and min columns, which is what concatenating a null value
            // produced on export, turns back into a null value.
            int id = mDbm.setGraph(tokens[0], 
                    Integer.parseInt(tokens[1]), 
                    Integer.parseInt(tokens[2]), 
                    tokens[3], 
                    tokens[4], 
                    "null".equals(tokens[5])?null:Float.valueOf(Float.parseFloat(tokens[5])), 
                    "null".equals(tokens[6])?null:Float.valueOf(Float.parseFloat(tokens[6])), 
                    tokens[7],
                    Integer.parseInt(tokens[8]),
                    Integer.parseInt(tokens[9]), 
                    tokens[10]);
            // A failed insert switches the result message to the error text.
            if(-1 == id){
                Log.e(CLASS_NAME + " failed insert graph");
                resId = R.string.dialog_csv_imported_error;
            }
            
            // データ
            while(br.ready()){
                line = br.readLine();
                Log.d(CLASS_NAME + " data line="+line);
                tokens = Utils.splitCsv(line, 5);
                // The time is parsed as a long and the value as a float, and the escaped newlines
                // in the memo are turned back into real newlines.
                mDbm.setData(id, Long.parseLong(tokens[1]), Float.parseFloat(tokens[2]), tokens[3].replace("\\n", "\n"), tokens[4]);
            }
        } catch (FileNotFoundException e) {
            Log.e(CLASS_NAME, e);
            resId = R.string.dialog_csv_imported_error;
        } catch (IOException e) {
            Log.e(CLASS_NAME, e);
            resId = R.string.dialog_csv_imported_error;
        } catch(Exception e){
            Log.e(CLASS_NAME, e);
            resId = R.string.dialog_csv_imported_error;            
        } finally {
            // The reader is closed whether or not the import succeeded.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.e(CLASS_NAME, e);
                }
            }
        }
        
        makeGraphList();
        
        Utils.showOkDialog(MainActivity.this, resId);
    }
    
    /**
     * DBリストダイアログを表示する
     */
    private void showDBList(List<String> dbList){
        Log.d(CLASS_NAME + ".showDBList---");
        
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        
        if(0 == dbList.size()){
            Utils.showOkDialog(MainActivity.this, R.string.dialog_select_db_error);
        }else{
            final String[] dbFiles = dbList.toArray(new String[0]);
            
            // ダイアログの設定
            alertDialogBuilder.setTitle(R.string.dialog_select_db);    //タイトル
            // Tapping a file asks for confirmation through importDB before the database is
            // replaced.
            alertDialogBuilder.setItems(dbFiles, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    importDB(dbFiles[which]);
                }
            });
            alertDialogBuilder.setCancelable(true);
            
            AlertDialog ad = alertDialogBuilder.create();
            ad.show();
        }
    }
    
    private void importDB(String path){
        Log.d(CLASS_NAME + ".importDB---");
        
        showDBImportConfirm(path);
    }
    
    /**
     * ArrayAdapterを継承したリスト用アダプタ
     *
     */
    private class MyAdapter extends ArrayAdapter<GraphRecord> {

        private LayoutInflater inflater;
        private int layoutId;

        public MyAdapter(Context context, int layoutId,
                List<GraphRecord> grl) {
            // Passes 0 as the resource because getView inflates layoutId itself.
            super(context, 0, grl);

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutId = layoutId;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are recycled: a new view is inflated and its child views cached in a ViewHolder
            // tag only when no old view is passed in.
            if (convertView == null) {
                convertView = inflater.inflate(layoutId, parent, false);

                holder = new ViewHolder();
                holder.chkGroup = (CheckBox) convertView
                        .findViewById(R.id.chkGroup);
                holder.txtTitle = (TextView) convertView
                        .findViewById(R.id.txtTitle);
                holder.imgIcon = (ImageView) convertView
                        .findViewById(R.id.imgIcon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GraphRecord gr = getItem(position);
            final int id = gr.getID();
            final int xAxisType = gr.getXAxisType(); 
            Log.d(CLASS_NAME + " position=" + position + " chkGroup:" + id);

            // The listener is set again on every call because a recycled checkbox may belong to
            // another graph. It is attached before setChecked below, so restoring the checked
            // state also runs it, for this row's id.
            holder.chkGroup
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            Log.d(CLASS_NAME + " checkBox.onCheckedChanged---" + id);

                            if (isChecked) {
                                Log.d(CLASS_NAME + " add:" + id);
                                Log.d(CLASS_NAME + " xAxisType=" + xAxisType);
                                // The first check of a graph adds it and redraws the whole grid,
                                // so other rows hide their checkboxes when their X axis type
                                // differs from the one just checked.
                                if(!mSelectedGraphIdList.contains(id)){
                                    mSelectedGraphIdList.add(id);
                                    mAdapter.notifyDataSetChanged();
                                }
                                mSelectedGraphXAxisType = xAxisType;
                            } else {
                                Log.d(CLASS_NAME + " remove:" + id);
                                // Boxing the id makes List.remove match by value; remove(int)
                                // would remove by index instead.
                                mSelectedGraphIdList.remove(new Integer(id));
                                Log.d(CLASS_NAME + " mSelectedGraphIdList=" + mSelectedGraphIdList);
                                // When the last graph is unchecked, the X axis filter resets to -1
                                // and the redraw shows every non-group checkbox again.
                                if(0 == mSelectedGraphIdList.size()){
                                    mAdapter.notifyDataSetChanged();
                                    mSelectedGraphXAxisType = -1;
                                }
                            }
                        }
                    });
            
            Log.d(CLASS_NAME + " mGroupGraphMode="+mGroupGraphMode);
            // In group mode, groups never get a checkbox, and other graphs get one only when
            // nothing is checked or their X axis type matches the selection; outside group mode
            // every checkbox is hidden.
            if(mGroupGraphMode){
                // グループ化時
                if(3 == gr.getGraphType()){
                    //グループのうちはグループの選択ができないようにする
                    holder.chkGroup.setVisibility(View.GONE);
                }else if(-1 != mSelectedGraphXAxisType && mSelectedGraphXAxisType != gr.getXAxisType()){
                    //選択したX軸とは異なる設定のタイプのチェックボックスは非表示とする
                    Log.d(CLASS_NAME + " xAxisType=" + gr.getXAxisType());
                    holder.chkGroup.setVisibility(View.GONE);
                }else{
                    holder.chkGroup.setVisibility(View.VISIBLE);
                }
            }else{
                holder.chkGroup.setVisibility(View.GONE);
            }

            // The checked state comes from the shared id list, not from the recycled view.
            if(mSelectedGraphIdList.contains(id)){
                holder.chkGroup.setChecked(true);
            } else {
                holder.chkGroup.setChecked(false);
            }
            
            holder.txtTitle.setText(gr.getTitle());
            // The graph's icon is drawn onto the group background for type 3 graphs and onto the
            // single background for all others.
            final int resourceId = Utils.getIconResourceId(MainActivity.this, gr.getIconResource());
            final Bitmap icon = BitmapFactory.decodeResource(getResources(), resourceId);
            if(3 == gr.getGraphType()){
                Bitmap backGround = BitmapFactory.decodeResource(getResources(), R.drawable.icon_back_group);
                Bitmap bitmap = Utils.getBitmapGroupIcon(backGround, icon);
                holder.imgIcon.setImageBitmap(bitmap);
            }else{
                Bitmap backGround = BitmapFactory.decodeResource(getResources(), R.drawable.icon_back_single);
                Bitmap bitmap = Utils.getBitmapIcon(backGround, icon);
                holder.imgIcon.setImageBitmap(bitmap);
            }
            
            
            return convertView;
        }
    }

    /**
     * リスト用view
     * 
     */
    static class ViewHolder {
        /**
         * Cached child views of one grid row, stored as the row's tag.
         */
        CheckBox chkGroup;
        TextView txtTitle;
        ImageView imgIcon;
    }
    
    /**
     * グループ化モードを変更する
     * 
     * @param flg flg
     */
    private void changeGroupMode(boolean flg, int graphId) {
        Log.d(CLASS_NAME + ".changeGroupMode---" + flg);
        
        // Entering group mode needs at least one graph in mGrl; otherwise a dialog explains this
        // and no state changes.
        if(flg && 0 == mGrl.size()){
            Utils.showOkDialog(MainActivity.this, R.string.dialog_no_graphs);
        }else{
            // graphId becomes mEditGraphId: -1 for a new group, or the id of the group being
            // edited.
            mEditGraphId=graphId;
            
            mGroupGraphMode = flg;
    
            // Group buttons and group explanation are shown exactly when the header is hidden, and
            // the reverse.
            int visibilityFlg = (flg ? View.VISIBLE : View.GONE);
            int headerFlg = (!flg ? View.VISIBLE : View.GONE);
    
            mLinGroupButton.setVisibility(visibilityFlg);
            frmHeader.setVisibility(headerFlg);
    
            mTxtGroupExplanation.setVisibility(visibilityFlg);

            // Leaving group mode clears the checked ids and the X axis filter so the next group
            // starts empty.
            if(!flg){
                Log.d(CLASS_NAME + " clear SelectedGraphIdList");
                mSelectedGraphIdList.clear();
                mSelectedGraphXAxisType = -1;
            }
        }
    }
    
    /**
     * Collects the names of all accounts that AccountManager returns into an array, which is empty
     * when there are none.
     */
    private String[] getAccountNames() {
        ArrayList<String> accountsInfo = new ArrayList<String>();

        AccountManager accMgr = AccountManager.get(this);
        Account[] accounts = accMgr.getAccounts();

        for (Account account : accounts) {
            accountsInfo.add(account.name);
        }

        String result[] = new String[accountsInfo.size()];
        accountsInfo.toArray(result);

        return result;
    }
    
    /**
     * ファイル検索を行うAsyncTask 
     *
     */
    private class SearchCsvTask extends AsyncTask<Void, Void, List<String>> {
        /**
         * The "/" default is replaced by the root passed to the constructor.
         */
        protected String mRootPath = "/";
        protected ProgressDialog mProgress;
        
        public SearchCsvTask(Context context, String rootPath) {
            Log.d(CLASS_NAME + ".SearchCsvTask---");
            mRootPath = rootPath;
        }
        
        @Override
        protected void onPreExecute(){
            Log.d(CLASS_NAME + ".onPreExecute---");
            
            // プログレスバー表示
            mProgress = new ProgressDialog(MainActivity.this);
            // The spinner is cancelable: cancelling it calls cancel(true), which interrupts the
            // search. By AsyncTask's rules onPostExecute is then not called, so no list dialog
            // appears.
            mProgress.setTitle(R.string.dialog_csv_searching);
            mProgress
                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgress
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
        
                        // 検索を途中で中断することができるようにするため
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            SearchCsvTask.this.cancel(true);
                        }
                    });
            mProgress.show();
        }
        
        @Override
        protected List<String> doInBackground(Void... params) {
            Log.d(CLASS_NAME + ".doInBackground---");
            
            List<String> list = new ArrayList<String>();
            try{
                // Fills the list with files found below the root for the extension "csv". An
                // interruption is logged, and whatever was collected is returned.
                Utils.recursiveSearch(new File(mRootPath), list, "csv");
            }catch(InterruptedException ie){
                Log.e(CLASS_NAME, ie);
            }
            
            return list;
        }
        
        @Override
        protected void onPostExecute(List<String> list){
            Log.d(CLASS_NAME + ".onPostExecute---");
            
            // Runs on the UI thread: the spinner closes before the pick dialog opens.
            if (null != mProgress && mProgress.isShowing()) {
                mProgress.dismiss();
            }
            
            showCSVList(list);
            
            super.onPostExecute(list);
        }
    }
    
    /**
     * DB検索を行うAsyncTask 
     *
     */
    private class SearchDbTask extends AsyncTask<Void, Void, List<String>> {
        /**
         * Works like SearchCsvTask, except that it searches for the extension "db" and hands the
         * result to showDBList.
         */
        protected String mRootPath = "/";
        protected ProgressDialog mProgress;
        
        public SearchDbTask(Context context, String rootPath) {
            Log.d(CLASS_NAME + ".SearchCsvTask---");
            mRootPath = rootPath;
        }
        
        @Override
        protected void onPreExecute(){
            Log.d(CLASS_NAME + ".onPreExecute---");
            
            // プログレスバー表示
            mProgress = new ProgressDialog(MainActivity.this);
            mProgress.setTitle(R.string.dialog_csv_searching);
            mProgress
                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgress
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
        
                        // 検索を途中で中断することができるようにするため
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            SearchDbTask.this.cancel(true);
                        }
                    });
            mProgress.show();
        }
        
        @Override
        protected List<String> doInBackground(Void... params) {
            Log.d(CLASS_NAME + ".doInBackground---");
            
            List<String> list = new ArrayList<String>();
            try{
                // An interrupted search is logged, and the partial list is returned.
                Utils.recursiveSearch(new File(mRootPath), list, "db");
            }catch(InterruptedException ie){
                Log.e(CLASS_NAME, ie);
            }
            
            return list;
        }
        
        @Override
        protected void onPostExecute(List<String> list){
            Log.d(CLASS_NAME + ".onPostExecute---");
            
            // The spinner is closed before the database pick dialog is shown.
            if (null != mProgress && mProgress.isShowing()) {
                mProgress.dismiss();
            }
            
            showDBList(list);
            
            super.onPostExecute(list);
        }
    }
}
