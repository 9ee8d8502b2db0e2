/*
 * Lets the user pick projects and their piles from lists built by the presenter, then browse one
 * pile, delete, upload or copy the ticked ones. Each project carries a tri-state nIsSelect (0
 * none, 1 some, 2 all piles ticked) and each pile carries bIsSelect; these flags are kept in step
 * by the check handlers, and every action walks them to find its work. Uploads and the USB copy
 * run on worker threads. Those threads share the items buffer filled per pile, poll
 * nUploadYanHaiStart (set from Bluetooth replies in onReadData), and block on m_objWaitSync until
 * the overwrite dialog on the UI thread records a choice. Bluetooth replies only arrive after
 * initViews binds BlueService and onServiceConnected registers this activity as a listener.
 * checkSelect must run before uploadHc, because it fills the counters that the upload dialog
 * receives.
 */
package com.alvara.dt56.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.storage.IMountService;
import android.support.v4.provider.DocumentFile;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.adapter.Adt_GJList;
import com.alvara.dt56.adapter.Adt_ProList;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.base.Base_Activity;
import com.alvara.dt56.base.Const_Browse_Type;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.bean.Bean_Project;
import com.alvara.dt56.bean.Const_BroadCast_CopyFile;
import com.alvara.dt56.db.DB_ChuiManager;
import com.alvara.dt56.db.DB_PileManager;
import com.alvara.dt56.db.DB_ProManager;
import com.alvara.dt56.dialog.Dlg_Act_Browse10_UnmountU;
import com.alvara.dt56.dialog.Dlg_Act_ParSet_PassWord;
import com.alvara.dt56.dialog.Dlg_Alert;
import com.alvara.dt56.dialog.Dlg_Comm_MsgAlert_File_FuGai;
import com.alvara.dt56.dialog.Dlg_UploadServer;
import com.alvara.dt56.dialog.Dlg_Upload_HC;
import com.alvara.dt56.listener.OnPassWordOkListener;
import com.alvara.dt56.presenter.Pster_FileSelecte;
import com.alvara.dt56.service.BlueService;
import com.alvara.dt56.upload_guangzhoujianguan.UploadGZJGThread;
import com.alvara.dt56.upload_lushuhu.ThreadSleep;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_File;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.utils.Utl_SaveFile;
import com.alvara.dt56.utils.Utl_Toast;
import com.alvara.dt56.utils.Utl_UploadYanHai;
import com.alvara.dt56.utils.Utl_UploadZhaoQing;
import com.alvara.dt56.view.FileSelectView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the view contract for the presenter, the checkbox and long-click callbacks, and the
 * two BlueService listener interfaces, so one object serves both list events and Bluetooth
 * replies.
 */
public class Act_FileSelect extends Base_Activity<FileSelectView, Pster_FileSelecte>
        implements FileSelectView, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener,
        BlueService.ConnectionStateChangedListener, BlueService.ReadDataListener{
    /**
     * Index of the highlighted project. It is seeded from the launching intent, clamped in
     * setAdapter and sent back in the browse result.
     */
    private int proPosition = 0;
    /**
     * Index of the highlighted pile within the highlighted project. It is seeded from the intent
     * and replaced from the pile adapter whenever a project row is clicked.
     */
    private int gjPosition = 0;
    public ProgressBar mProgMemory;
    public TextView mTvMemory;
    public Adt_ProList adt_pro;
    public Adt_GJList adt_gj;

    public ListView mListView_Pro, mListView_Gj;
    public ImageView mIcProName, mIcProTime, mIvGjName, mIvGjTime;
    public Button mBtnReturn, mBtnProAllSel, mBtnGJAllSel, mBtnBrowse, mBtnUpload, mBtnToUpan, mBtnDelete;
    Dlg_Comm_MsgAlert_File_FuGai m_FileSameDialog;
    Dlg_Act_Browse10_UnmountU m_ProgressDialog;
    /**
     * Path of the save folder on the USB drive, built in onCopyToUpan. onActivityResult compares
     * the name of the picked tree against it.
     */
    String m_UPanCZPath;
    /**
     * Pile number shown by the overwrite dialog, written by the copy thread just before it asks
     * the UI thread to show that dialog.
     */
    String m_strUExistfileName;
    /**
     * Set by the progress dialog's cancel button. The copy thread checks it before each pile, so a
     * copy already under way still finishes.
     */
    boolean m_bcopyFileCancel;
    /**
     * The dialog's apply-to-all toggle. When it is true, the copy thread reuses the last value of
     * m_nFuGaiOrTiaoGuo for later clashes instead of asking again.
     */
    boolean m_bAllFile;
    /**
     * Overwrite choice handed from the dialog to the copy thread: -1 while pending, 0 to skip and
     * 1 to overwrite.
     */
    int m_nFuGaiOrTiaoGuo;
    /**
     * Total bytes of the ticked pile files. setProgress switches the copy alert off once the
     * reported progress equals this value.
     */
    long m_LTotalfileSize;
    /**
     * Static binder to BlueService, set in onServiceConnected and cleared both on disconnect and
     * in onDestroy.
     */
    public static BlueService.BtManagerBinder mBtManagerBinder;
    ProgressDialog m_pDialog;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_act__file_select;
    }

    @Override
    protected Pster_FileSelecte createPresenter() {
        return new Pster_FileSelecte(this, this);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initViews() {
        // The caller passes back the positions it received from an earlier browse result, so the
        // same project and pile are highlighted again, defaulting to 0.
        proPosition = getIntent().getIntExtra("proPosition", 0);
        gjPosition = getIntent().getIntExtra("gjPosition", 0);
        // A long press on the copy-to-USB button opens the password dialog in onLongClick, which
        // copies the database rather than the pile files.
        mBtnToUpan.setOnLongClickListener(this);



        Intent intent = new Intent(this, BlueService.class);
        // Binding is asynchronous. This activity only starts receiving Bluetooth replies after
        // mConn.onServiceConnected registers it as a listener.
        bindService(intent, mConn, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before unbinding so the service does not keep calling back into a
        // destroyed activity.
        super.onDestroy();
        if (mBtManagerBinder != null) {
            mBtManagerBinder.unRegisterCallStateChangedListener(this);
            mBtManagerBinder.unRegisterReadDataListener(this);
            mBtManagerBinder = null;
        }
        unbindService(mConn);
        mConn = null;
    }

    @Override
    public void initVariables() {
        // Reloads the project list through the presenter and then refreshes the storage gauge.
        presenter.initListData();
        mProgMemory.setIndeterminate(false);
        mProgMemory.setMax(100);
        // The bar shows the used share while the label shows the remaining share. For example, if
        // getMemoryBFB returns 30, the bar is set to 70 and the label ends in "30%".
        mProgMemory.setProgress(100 - presenter.getMemoryBFB());
        mTvMemory.setText(getResources().getString(R.string.file_residual) + presenter.getMemoryBFB() + "%");
    }

    public void setAdapter() {

        // The list may have shrunk, for example after a delete, so an out-of-range project index
        // falls back to the first project. gjPosition is not clamped here; the title check below
        // guards it instead.
        if (proPosition >= presenter.mProList.size()) {
            proPosition = 0;
        }

        adt_pro = new Adt_ProList(Act_FileSelect.this, presenter.mProList, this);
        mListView_Pro.setAdapter(adt_pro);

        // With no projects, or a highlighted project without piles, an empty Bean_Project gives
        // the pile list zero rows, so adt_gj is never null after this method.
        if (presenter.mProList.size() > 0 && presenter.mProList.get(proPosition).mPiles.size() > 0) {
            adt_gj = new Adt_GJList(Act_FileSelect.this, presenter.mProList.get(proPosition), this);
        } else {
            Bean_Project pro = new Bean_Project();
            adt_gj = new Adt_GJList(Act_FileSelect.this, pro, this);
        }
        mListView_Gj.setAdapter(adt_gj);

        adt_pro.setSelect(proPosition);
        adt_gj.setSelect(gjPosition);

        // The title "project / pile" is only built when both indices fall inside their lists;
        // otherwise the toolbar shows an empty title.
        if (gjPosition < adt_gj.mProject.mPiles.size()
                && proPosition < adt_pro.mProjects.size()
                && adt_pro.mProjects.size() > 0
                && adt_gj.mProject.mPiles.size() > 0) {
            String title = adt_pro.mProjects.get(proPosition).mFileProjectName
                    + " / "
                    + adt_gj.mProject.mPiles.get(gjPosition).strPileNo;
            initToolBar(title, 1);
        } else {
            initToolBar("", 1);

        }
    }


    public void onProNameSort(View v) {

    }

    public void onProDataSort(View v) {

    }

    public void onFileNameSort(View v) {

    }

    public void onFileDataSort(View v) {

    }

    /**
     * Dispatches the screen's buttons by view id. Every action except return reads the selection
     * flags held in the adapters' project list.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_browse://浏览
                // Browsing needs an existing project at proPosition and an existing pile at
                // gjPosition; otherwise the click does nothing.
                if (adt_pro.mProjects.size() > 0
                        && adt_pro.mProjects.size() > proPosition
                        && adt_pro.mProjects.get(proPosition).mPiles.size() > 0
                        && adt_pro.mProjects.get(proPosition).mPiles.size() > gjPosition) {
                    // Loads the full pile record from the database, because the list rows may not
                    // carry every field the caller needs.
                    Bean_Pile pile = DB_PileManager.getInstence(this).dbSelectFileBrowse(
                            adt_pro.mProjects.get(proPosition).projectId,
                            adt_pro.mProjects.get(proPosition).mPiles.get(gjPosition).pileId);
                    Intent intent = new Intent();
                    intent.putExtra("bean_projectInfo", pile);
                    intent.putExtra("pileId", adt_pro.mProjects.get(proPosition).mPiles.get(gjPosition).pileId);
                    // The positions and pile count go back to the caller so it can reopen this
                    // screen on the same row and step through piles.
                    intent.putExtra("proPosition", adt_pro.getSelect());
                    intent.putExtra("gjPosition", adt_gj.getnSelect());
                    intent.putExtra("gjNum", adt_gj.getCount());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.btn_return://返回
                finish();
                break;
            case R.id.pro_allselect://工程全选
                // The button's current label decides the direction: the "all select" label ticks
                // every pile of every project and the "fan select" label clears them.
                // setAllSelBtnText then relabels both buttons from the new flags.
                if (mBtnProAllSel.getText().equals(getResources().getString(R.string.file_all_select))) {
                    adt_pro.setAllSelect(true);
                } else if (mBtnProAllSel.getText().equals(getResources().getString(R.string.file_fan_select))) {
                    adt_pro.setAllSelect(false);
                }
                setAllSelBtnText();
                adt_pro.notifyDataSetChanged();
                adt_gj.notifyDataSetChanged();
                break;
            case R.id.gj_allselect://桩号全选
                // Same label-driven toggle, limited to the piles of the project shown in the pile
                // list.
                if (mBtnGJAllSel.getText().equals(getResources().getString(R.string.file_all_select))) {
                    adt_gj.setAllSelect(true);
                } else if (mBtnGJAllSel.getText().equals(getResources().getString(R.string.file_fan_select))) {
                    adt_gj.setAllSelect(false);
                }
                setAllSelBtnText();
                adt_pro.notifyDataSetChanged();
                adt_gj.notifyDataSetChanged();
                break;
            case R.id.btn_uPan://复制到U盘

                onCopyToUpan();
                break;
            case R.id.btn_delect://删除
                // presenter.isSelect decides whether anything is ticked. If nothing is, only the
                // hint dialog is shown.
                if (presenter.isSelect(adt_pro.mProjects))
                    Dlg_Alert.showDlg(this, getResources().getString(R.string.dialog_hint_5), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // For every ticked pile, deletes the pile row and its chui rows. A
                            // project row is deleted only when its nIsSelect is 2, meaning all of
                            // its piles were ticked; a partly ticked project keeps its row.
                            for (int i = 0; i < adt_pro.mProjects.size(); i++) {

                                Bean_Project pro = adt_pro.mProjects.get(i);

                                for (int j = 0; j < pro.mPiles.size(); j++) {
                                    if (pro.mPiles.get(j).bIsSelect) {
                                        DB_PileManager.getInstence(Act_FileSelect.this).dbDeletePile(pro.mPiles.get(j));
                                        DB_ChuiManager.getInstence(Act_FileSelect.this).dbDeletePile(pro.mPiles.get(j).pileId);
                                    }
                                }

                                if (pro.nIsSelect == 2)
                                    DB_ProManager.getInstence(Act_FileSelect.this).dbDelectProject(pro);
                            }
                            // Reloads the list data through the presenter so the deleted rows and
                            // the storage gauge are refreshed.
                            initVariables();
                            loadData();
                            Dlg_Alert.closeDLg();
                        }
                    });
                else
                    UiDialog(getResources().getString(R.string.dialog_hint_6), getResources().getString(R.string.dialog_hint_info), true);
                break;


            case R.id.btn_upload:  // 上传
                // checkSelect also refreshes the counters m_nProTotal, m_nTotal and m_nUploadChui
                // that uploadHc passes to its dialog, so it must run before either upload path.
                if (!checkSelect()) {
                    UiDialog(getResources().getString(R.string.dialog_hint_6), getResources().getString(R.string.dialog_hint_info), true);
                    return;
                }

                Dlg_UploadServer dlg = new Dlg_UploadServer(Act_FileSelect.this) {
                    @Override
                    public void onServerSelect(int select) {
                        // Rebuilds any missing or empty .dts file for the ticked piles on the UI
                        // thread before either upload path starts.
                        checkFileExists();

                        switch (select) {
                            case 0://默认上传服务器
                                uploadHc();
                                break;

                            case 1://其他上传服务器
                                uploadOther();
                                break;
                        }
                    }
                };
                dlg.show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The checkbox's tag holds the row position it belongs to, in either the project list or
        // the pile list.
        int position = (int) compoundButton.getTag();
        switch (compoundButton.getId()) {
            case R.id.project_checkboxID:

                Log.i("*********", "pro  position = " + position);
                // A project checkbox sets nIsSelect to 2 or 0 and copies the same state onto every
                // one of its piles.
                adt_pro.mProjects.get(position).nIsSelect = b ? 2 : 0;
                for (int i = 0; i < adt_pro.mProjects.get(position).mPiles.size(); i++) {
                    adt_pro.mProjects.get(position).mPiles.get(i).bIsSelect = b;
                }
                break;
            case R.id.gj_checkboxID:
                adt_gj.mProject.mPiles.get(position).bIsSelect = b;

                // Recomputes the project's tri-state from its pile flags. For example, 2 ticked
                // out of 5 gives 1, 5 out of 5 gives 2, and 0 gives 0.
                int nSelectNum = 0;
                for (int k = 0; k < adt_gj.mProject.mPiles.size(); k++) {
                    if (adt_gj.mProject.mPiles.get(k).bIsSelect)
                        nSelectNum++;
                }
                if (nSelectNum == 0)
                    adt_gj.mProject.nIsSelect = 0;
                else if (nSelectNum == adt_gj.mProject.mPiles.size())
                    adt_gj.mProject.nIsSelect = 2;
                else
                    adt_gj.mProject.nIsSelect = 1;
        }
        adt_pro.notifyDataSetChanged();
        adt_gj.notifyDataSetChanged();
        setAllSelBtnText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles a returned directory-tree result with request code 8000. The tree is accepted
        // only if its name is not "0" and appears inside m_UPanCZPath; any other choice shows
        // warning_3 and stops.
        if (requestCode == 8000 && resultCode == RESULT_OK) {
            Uri treeUri = data.getData();

            DocumentFile UpanFile = DocumentFile.fromTreeUri(this, treeUri);

            if (UpanFile.getName().equals("0") || !m_UPanCZPath.contains(UpanFile.getName())) {
                UiDialog(this.getResources().getString(R.string.warning_3), this.getResources().getString(R.string.dialog_hint_info), true);
                return;
            }

            File f = new File(m_UPanCZPath);
            // Creates the save folder on the drive through the document tree when the plain File
            // path does not exist yet.
            if (!f.exists()) {
                UpanFile.createDirectory(Const_Browse_Type.SAVE_FILE_PATH[0]);
            }

            copyFileToU(UpanFile);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A click on a project row switches the pile list to that project and takes the pile index
     * from the adapter's own selection. A click on a pile row only moves the pile highlight.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.pro_list://工程
                proPosition = position;
                adt_pro.setSelect(position);
                adt_gj.setData(presenter.mProList.get(position));
                gjPosition = adt_gj.getnSelect();
                break;
            case R.id.gj_list://桩号
                gjPosition = position;
                adt_gj.setSelect(position);
                break;
        }

        // a project without piles has no pile number to show
        if (gjPosition < 0 || gjPosition >= adt_gj.mProject.mPiles.size()) {
            initToolBar("", 1);
            return;
        }
        String title = adt_pro.mProjects.get(proPosition).mFileProjectName
                + " / "
                + adt_gj.mProject.mPiles.get(gjPosition).strPileNo;
        initToolBar(title, 1);
    }

    /**
     * Opens the upload dialog for the default server. The total size of the ticked files goes in
     * as megabytes with two decimals; for example, 3,145,728 bytes / 1,048,576 = "3.00".
     */
    public void uploadHc() {
        Long nAllGJSize = presenter.GetFileSize(adt_pro.mProjects);

        DecimalFormat df = new DecimalFormat("0.00");
        String strAllGJSize = df.format(((float) nAllGJSize) / (1024 * 1024));

        // Does nothing while an earlier upload dialog is still showing, or when the ticked piles
        // add up to zero bytes.
        if ((m_DLG__UploadHC != null && m_DLG__UploadHC.isShowing()) || nAllGJSize == 0)
            return;

        m_DLG__UploadHC = new Dlg_Upload_HC(Act_FileSelect.this, adt_pro.mProjects, m_nProTotal, m_nTotal, strAllGJSize, 0, m_nUploadChui);
        m_DLG__UploadHC.show();
        m_DLG__UploadHC.setOnClickListener(new Dlg_Upload_HC.OnClickListener() {
            @Override
            public void onClickListener(int id) {
                // The dialog reports id 1 through this listener, and the pile list is redrawn in
                // response.
                if (id == 1) {
                    adt_gj.notifyDataSetChanged();
                }
            }
        });
    }

    Dlg_Upload_HC m_DLG__UploadHC;

    public void uploadOther() {


        // The server type comes from shared preferences and defaults to 0. Types 0, 3, 5, 6 and 7
        // need a connected Bluetooth link, type 8 is sent by UploadGZJGThread, types 1 and 2 only
        // show a toast, and any other value does nothing.
        int type = Utl_SP.getData(Utl_Common.UPLOAD_SERVER, 0);
        switch (type) {
            case 0:
                if (Utl_Common.BLUE_CONNECT_STATE != BlueService.STATE_CONNECTED) {
                    Utl_Toast.showToast(getString(R.string.蓝牙未连接));
                    return;
                }
                uploadZhaoQing();
                break;
            case 1:
            case 2:
                Utl_Toast.showToast("请定制");
                break;
            case 3:
            case 5:
            case 6:
            case 7:
                if (Utl_Common.BLUE_CONNECT_STATE != BlueService.STATE_CONNECTED) {
                    Utl_Toast.showToast(getString(R.string.蓝牙未连接));
                    return;
                }
                uploadYanHai();
                break;
            case 8:
                uploadGZJG();
                break;
        }
    }

    /**
     * 上传兆请测试仪系统--蓝牙
     */
    public void uploadZhaoQing() {
        // Runs on a worker thread and waits for no reply. For each ticked pile it sends a start
        // message, pauses one second, then sends one channel message per chui with a one-second
        // pause after each. A pile with 3 chui therefore takes about 4 seconds.
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < adt_pro.mProjects.size(); i++) {
                    // Only projects with some or all piles ticked are entered, and within them
                    // only ticked piles are sent.
                    if (adt_pro.mProjects.get(i).nIsSelect == 2 || adt_pro.mProjects.get(i).nIsSelect == 1) {
                        for (int j = 0; j < adt_pro.mProjects.get(i).mPiles.size(); j++) {
                            if (adt_pro.mProjects.get(i).mPiles.get(j).bIsSelect) {
                                final Bean_Pile pile = DB_PileManager.getInstence(Act_FileSelect.this).dbSelectFileBrowse(
                                        adt_pro.mProjects.get(i).projectId,
                                        adt_pro.mProjects.get(i).mPiles.get(j).pileId);
                                List<Bean_ChuiWaveInfo> s = DB_ChuiManager.getInstence(Act_FileSelect.this).dbSelectChuiWaveInfo(pile.pileId);
                                // Fills the shared items buffer for this pile. The send loops
                                // below read that buffer, so it must be filled before the sends
                                // start.
                                initChuiData(pile, s);
                                // The dialog may only be touched on the UI thread, so the pile
                                // name is posted there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (m_pDialog != null) {
                                            m_pDialog.setMessage(getString(R.string.正在上传) + "\n" + pile.strProjName + " / " + pile.strPileNo);
                                        }
                                    }
                                });
                                if (!isFinishing()) {
                                    nUploadYanHaiStart = 0;
                                    Utl_UploadZhaoQing.sendStartBt(pile);
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // Trigger channel 0 sends each chui's iADat samples; any other
                                    // trigger channel sends iADatB.
                                    if (pile.getiChufaTongdao() == 0) {
                                        for (int k = 0; k < items.size(); k++) {
                                            if (presenter != null) {
                                                Utl_UploadZhaoQing.updateChannelBt(pile.strProjName, pile.strPileNo, k, items.size(), items.get(k).iADat);
                                            }
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        for (int k = 0; k < items.size(); k++) {
                                            Utl_UploadZhaoQing.updateChannelBt(pile.strProjName, pile.strPileNo, k, items.size(), items.get(k).iADatB);
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
                // Reports completion and closes the spinner once every ticked pile has been sent.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utl_Toast.showToast(getString(R.string.上传完成));
                        if (m_pDialog != null) {
                            m_pDialog.dismiss();
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Handshake flag for uploadYanHai: 0 means waiting, 1 means a reply of "2" arrived (pile
     * accepted) and 2 means a reply of "3" arrived. The upload thread resets it to 0 before each
     * pile and onReadData sets it on the UI thread.
     */
    private int nUploadYanHaiStart = 0;

    /**
     * 上传浙江2
     */
    public void uploadYanHai() {
        // Sends one start message for the whole batch, then sends each ticked pile and waits for
        // its reply before moving to the next.
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utl_UploadYanHai.sendZhejiang2StartBt();
                ThreadSleep.getInstance().setSleepTime(1000);
                for (int i = 0; i < adt_pro.mProjects.size(); i++) {
                    if (adt_pro.mProjects.get(i).nIsSelect == 2 || adt_pro.mProjects.get(i).nIsSelect == 1) {
                        for (int j = 0; j < adt_pro.mProjects.get(i).mPiles.size(); j++) {
                            if (adt_pro.mProjects.get(i).mPiles.get(j).bIsSelect) {
                                final Bean_Pile pile = DB_PileManager.getInstence(Act_FileSelect.this).dbSelectFileBrowse(
                                        adt_pro.mProjects.get(i).projectId,
                                        adt_pro.mProjects.get(i).mPiles.get(j).pileId);
                                List<Bean_ChuiWaveInfo> s = DB_ChuiManager.getInstence(Act_FileSelect.this).dbSelectChuiWaveInfo(pile.pileId);
                                initChuiData(pile, s);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (m_pDialog != null) {
                                            m_pDialog.setMessage(getString(R.string.正在上传) + "\n" + pile.strProjName + " / " + pile.strPileNo);
                                        }
                                    }
                                });
                                if (!isFinishing()) {
                                    nUploadYanHaiStart = 0;
                                    // Sends the pile and its chui list in one call, with the
                                    // pile's trigger channel.
                                    Utl_UploadYanHai.updateZheJiang2ChannelBt(pile, items, pile.getiChufaTongdao());
                                }
                                // Polls the flag at most 100 times, calling ThreadSleep with 100
                                // between polls, and stops as soon as a reply changes it.
                                int nTimes = 0;
                                while (nTimes < 100 && nUploadYanHaiStart == 0) {
                                    ThreadSleep.getInstance().setSleepTime(100);
                                    nTimes++;
                                }
                                // Reply 1 marks the pile as uploaded in the fetched bean, in the
                                // adapter row and in the database. Reply 2 moves on to the next
                                // pile without marking it.
                                if (nUploadYanHaiStart == 1) {
                                    pile.fileIsUpload = true;
                                    adt_pro.mProjects.get(i).mPiles.get(j).fileIsUpload = true;
                                    DB_PileManager.getInstence(mContext).dbUpdatePileUpload(pile);
                                } else if (nUploadYanHaiStart == 2) {
                                    continue;
                                } else if (nUploadYanHaiStart == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utl_Toast.showToast(getString(R.string.upload_hint6));
                                            if (m_pDialog != null) {
                                                m_pDialog.dismiss();
                                            }
                                        }
                                    });
                                    return;
                                }
                            }
                        }
                    }
                }
                // Reached only if every pile got a reply. The pile list is redrawn so the new
                // upload marks appear.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utl_Toast.showToast(getString(R.string.上传完成));
                        if (m_pDialog != null) {
                            m_pDialog.dismiss();
                        }
                        if (adt_gj != null) {
                            adt_gj.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * 数据上传广州建管
     */
    public void uploadGZJG() {
        // UploadGZJGThread.upload is called directly and blocks this worker thread, returning 1 on
        // success for each pile.
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int nResult = 0;
                try {
                    // The label lets a failed pile end both loops at once, so no later pile is
                    // attempted.
                    outer:
                    for (int i = 0; i < adt_pro.mProjects.size(); i++) {
                        if (adt_pro.mProjects.get(i).nIsSelect != 0) {
                            for (int j = 0; j < adt_pro.mProjects.get(i).mPiles.size(); j++) {
                                if (adt_pro.mProjects.get(i).mPiles.get(j).bIsSelect) {
                                    final Bean_Pile pile = DB_PileManager.getInstence(Act_FileSelect.this).dbSelectFileBrowse(
                                            adt_pro.mProjects.get(i).projectId,
                                            adt_pro.mProjects.get(i).mPiles.get(j).pileId);
                                    List<Bean_ChuiWaveInfo> s = DB_ChuiManager.getInstence(Act_FileSelect.this).dbSelectChuiWaveInfo(pile.pileId);
                                    initChuiData(pile, s);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (m_pDialog != null) {
                                                m_pDialog.setMessage(getString(R.string.正在上传) + "\n" + pile.strProjName + " / " + pile.strPileNo);
                                            }
                                        }
                                    });
                                    if (!isFinishing()) {
                                        nUploadYanHaiStart = 0;
                                        UploadGZJGThread thread = new UploadGZJGThread(pile, items);
                                        nResult = thread.upload();
                                        // On success the upload mark is written to the bean, the
                                        // adapter row and the database, just as in uploadYanHai.
                                        if (nResult == 1) {
                                            pile.fileIsUpload = true;
                                            adt_pro.mProjects.get(i).mPiles.get(j).fileIsUpload = true;
                                            DB_PileManager.getInstence(mContext).dbUpdatePileUpload(pile);
                                        } else {
                                            break outer;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    nResult = 0;
                } finally {
                    // nResult holds only the last pile's result. The success toast therefore needs
                    // every attempted pile to succeed, and with nothing sent the value stays 0 and
                    // the failure toast is shown.
                    final int finalNResult = nResult;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalNResult == 1) {
                                Utl_Toast.showToast(getString(R.string.上传完成));
                            } else {
                                Utl_Toast.showToast(getString(R.string.upload_hint4));
                            }
                            if (m_pDialog != null) {
                                m_pDialog.dismiss();
                            }
                            if (adt_gj != null) {
                                adt_gj.notifyDataSetChanged();
                            }
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Builds a fresh, non-cancelable spinner each time it is called. The upload threads update its
     * message and dismiss it through m_pDialog.
     */
    public void showProgressDialog() {
        m_pDialog = new ProgressDialog(this);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_pDialog.setMessage(getString(R.string.upload_hint17));
        m_pDialog.setIndeterminate(false);
        m_pDialog.setCancelable(false);
        m_pDialog.show();
    }

    /**
     * Per-pile buffer shared by the upload threads. initChuiData clears and refills it, so it
     * always holds the chui list of the pile being sent.
     */
    private List<Bean_ChuiWaveInfo> items = new ArrayList<>();

    /**
     * Copies the pile's settings onto each chui from the database and stores those same objects in
     * items.
     */
    private void initChuiData(Bean_Pile bean_projectInfo, List<Bean_ChuiWaveInfo> s) {
        items.clear();
        for (Bean_ChuiWaveInfo chui : s) {
            chui.strProjName = bean_projectInfo.getStrProjName();
            chui.strPileNo = bean_projectInfo.getStrPileNo();
            chui.fPileLenth = bean_projectInfo.getfYushePileLenth();
            chui.fWaveSpeed = bean_projectInfo.getfYusheWaveSpeed();
            // The sample rate is parsed from the app's string table, indexed by the pile's stored
            // rate index.
            chui.iSampHz = Integer.parseInt(BaseApp.getInstance().getCaiYangPL()[bean_projectInfo.getiCaiyangPinlv()]);
            chui.bDoubleSensor = bean_projectInfo.iCollectionMethod == 1;
            chui.bWaveWidthShouSuo = bean_projectInfo.bWaveWidthShouSuo;
            chui.iChufaTongdao = bean_projectInfo.iChufaTongdao;
            chui.nSensorLMD1 = bean_projectInfo.getfLingminduCH1();
            chui.nSensorLMD2 = bean_projectInfo.getfLingminduCH2();
            chui.l1 = bean_projectInfo.fL1;
            chui.l2 = bean_projectInfo.fL2;
            chui.iFuzhiXianshi = bean_projectInfo.iFuzhiXianshi;
            chui.iHengzuobiao = bean_projectInfo.iHengzuobiao;

            // With collection method 1, or trigger channel 0, the display mode comes from the
            // channel-1 flag; otherwise it comes from the channel-2 flag.
            if (bean_projectInfo.iCollectionMethod == 1) {
                chui.bDispModeV = bean_projectInfo.isbJifenCH1();
            } else if (bean_projectInfo.getiChufaTongdao() == 0) {
                chui.bDispModeV = bean_projectInfo.isbJifenCH1();
            } else {
                chui.bDispModeV = bean_projectInfo.isbJifenCH2();
            }
            items.add(chui);
        }
    }

    /**
     * Copies the ticked pile files to the last secondary storage volume. It needs a selection, at
     * least two storage paths and a readable save folder on the drive, and shows a hint dialog
     * otherwise.
     */
    public void onCopyToUpan() {
        if (!checkSelect() || !(adt_pro.mProjects.size() > 0)) {
            UiDialog(getResources().getString(R.string.dialog_hint_6), getResources().getString(R.string.file_warning), true);
            return;
        }


        String[] arrStrPath = Utl_File.getSecondaryStoragePath();
        // Fewer than two paths is treated as no USB drive present. Otherwise the last entry is
        // used as the drive.
        if (arrStrPath != null && arrStrPath.length < 2) {
            UiDialog(getResources().getString(R.string.file_no_u), getResources().getString(R.string.dialog_hint_info), true);
            return;
        }
        Utl_File.ExtUP_PATH = arrStrPath[arrStrPath.length - 1];
        m_UPanCZPath = Utl_File.ExtUP_PATH + File.separator + Const_Browse_Type.SAVE_FILE_PATH[0];


        // Turns the mount path into the root document of that volume in the external storage
        // provider. For example, "/storage/ABCD-1234" gives ".../tree/ABCD-1234%3A", where %3A is
        // an encoded ":".
        String[] pathStr = Utl_File.ExtUP_PATH.split("/storage/");
        Uri treeUri = Uri.parse("content://com.android.externalstorage.documents/tree/"
                + pathStr[pathStr.length - 1] + "%3A");
        DocumentFile UpanFile = DocumentFile.fromTreeUri(this, treeUri);

        File f = new File(m_UPanCZPath);
        if (!f.exists()) {
            UpanFile.createDirectory(Const_Browse_Type.SAVE_FILE_PATH[0]);
        }

        // A missing save folder, or one whose listing fails, is taken to mean the drive cannot be
        // written, and the copy stops.
        DocumentFile CZData = UpanFile.findFile(Const_Browse_Type.SAVE_FILE_PATH[0]);
        if (CZData == null || CZData.listFiles() == null) {
            UiDialog(getResources().getString(R.string.file_no_u), getResources().getString(R.string.dialog_hint_info), true);
            return;
        }


        copyFileToU(UpanFile);

    }

    /**
     * Resets the choice to pending before showing the dialog. If a dialog is already showing, it
     * is left as it is.
     */
    public void showFileSameDialog() {
        m_nFuGaiOrTiaoGuo = -1;
        if (m_FileSameDialog == null || !m_FileSameDialog.isShowing()) {
            m_FileSameDialog = new Dlg_Comm_MsgAlert_File_FuGai(Act_FileSelect.this, m_strUExistfileName);
            m_FileSameDialog.setCanceledOnTouchOutside(false);
            m_FileSameDialog.show();

            m_FileSameDialog.SetButtonTiaoGuo(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skip and overwrite both record the choice before notifying, so the copy
                    // thread sees the new value once it wakes from m_objWaitSync.wait().
                    m_nFuGaiOrTiaoGuo = 0;
                    m_FileSameDialog.dismiss();
                    synchronized (m_objWaitSync) {
                        m_objWaitSync.notify();
                    }
                }
            });

            m_FileSameDialog.SetButtonFuGai(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_nFuGaiOrTiaoGuo = 1;
                    m_FileSameDialog.dismiss();
                    synchronized (m_objWaitSync) {
                        m_objWaitSync.notify();
                    }

                }
            });

            m_FileSameDialog.setButtonAllSelect(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the apply-to-all flag and updates the button's look. The copy thread
                    // reads this flag at its next clash.
                    if (m_bAllFile) {
                        m_bAllFile = false;
                    } else {
                        m_bAllFile = true;
                    }
                    m_FileSameDialog.setBtAllSelectBg(m_bAllFile);
                }
            });

        }
    }

    /**
     * Reached from the progress dialog's save-and-unmount button through the handler. It asks the
     * platform mount service to unmount only the path equal to Utl_File.ExtUP_PATH, with the force
     * flag set to true.
     */
    public void doUnMountU() {
        String[] arrStrPath = Utl_File.getSecondaryStoragePath();
        IMountService service = IMountService.Stub.asInterface(ServiceManager.getService("mount"));

        try {
            for (String path : arrStrPath) {
                if (path.equals(Utl_File.ExtUP_PATH)) {
                    service.unmountVolume(path, true, false);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares on the UI thread: it resets Utl_File's fileSize, rebuilds missing source files,
     * sums the total bytes and opens the progress dialog. Then it hands the copying to a worker
     * thread.
     */
    private void copyFileToU(DocumentFile UpanFile) {
        Utl_File.getInstance().fileSize = 0;
        //重新生成本地缺失的桩文件
        checkFileExists();
        m_LTotalfileSize = presenter.GetFileSize(adt_pro.mProjects);
        showCopyProgress();
        setCopyUAlert(true);

        new Thread() {
            File sourceGJF = null;
            File tarProJF = null;
            File targetF = null;

            @Override
            public void run() {

                // Resets the cancel and apply-to-all flags at the start of each copy run.
                m_bcopyFileCancel = false;
                m_bAllFile = false;
                boolean isExists = false;
                // API levels above 20 create folders and probe existence through the DocumentFile
                // tree; older levels use plain File mkdirs.
                int version = Build.VERSION.SDK_INT;

                for (int i = 0; i < adt_pro.mProjects.size(); i++) {
                    ThreadSleep.getInstance().setSleepTime(500);

                    if (adt_pro.mProjects.get(i).nIsSelect == 1 || adt_pro.mProjects.get(i).nIsSelect == 2) {
                        for (int j = 0; j < adt_pro.mProjects.get(i).mPiles.size(); j++) {
                            if (adt_pro.mProjects.get(i).mPiles.get(j).bIsSelect && !m_bcopyFileCancel) {
                                // Source path is PROJECT_PATH/project/pile.dts, with "/" in the
                                // pile number replaced by "-". For example, pile "A/12" becomes
                                // "A-12.dts", so the name is never split into folders.
                                String pth = Utl_File.PROJECT_PATH + "/"
                                        + adt_pro.mProjects.get(i).mFileProjectName + "/"
                                        + adt_pro.mProjects.get(i).mPiles.get(j).strPileNo.replace("/", "-") + ".dts";
                                sourceGJF = new File(pth);
                                // Rebuilds a missing or empty source file from the database, the
                                // same way checkFileExists does.
                                if (!sourceGJF.exists() || sourceGJF.length() <= 0) {
                                    Bean_Pile bean_projectInfo = DB_PileManager.getInstence(Act_FileSelect.this).dbSelectFileBrowse(adt_pro.mProjects.get(i).projectId, adt_pro.mProjects.get(i).mPiles.get(j).pileId);
                                    List<Bean_ChuiWaveInfo> s = DB_ChuiManager.getInstence(Act_FileSelect.this).dbSelectChuiWaveInfo(bean_projectInfo.pileId);
                                    Bean_ChuiWaveInfo avgChui = null;
                                    for (Bean_ChuiWaveInfo chui : s) {
                                        chui.strProjName = bean_projectInfo.getStrProjName();
                                        chui.strPileNo = bean_projectInfo.getStrPileNo();
                                        chui.fPileLenth = bean_projectInfo.getfYushePileLenth();
                                        chui.fWaveSpeed = bean_projectInfo.getfYusheWaveSpeed();
                                        chui.iSampHz = Integer.parseInt(BaseApp.getInstance().getCaiYangPL()[bean_projectInfo.getiCaiyangPinlv()]);
                                        chui.bDoubleSensor = bean_projectInfo.iCollectionMethod == 1;
                                        chui.bWaveWidthShouSuo = bean_projectInfo.bWaveWidthShouSuo;
                                        chui.iChufaTongdao = bean_projectInfo.iChufaTongdao;
                                        chui.nSensorLMD1 = bean_projectInfo.getfLingminduCH1();
                                        chui.nSensorLMD2 = bean_projectInfo.getfLingminduCH2();
                                        chui.l1 = bean_projectInfo.fL1;
                                        chui.l2 = bean_projectInfo.fL2;
                                        chui.iFuzhiXianshi = bean_projectInfo.iFuzhiXianshi;
                                        chui.iHengzuobiao = bean_projectInfo.iHengzuobiao;
                                        if (bean_projectInfo.iCollectionMethod == 1) {
                                            chui.bDispModeV = bean_projectInfo.isbJifenCH1();
                                        } else if (bean_projectInfo.getiChufaTongdao() == 0) {
                                            chui.bDispModeV = bean_projectInfo.isbJifenCH1();
                                        } else {
                                            chui.bDispModeV = bean_projectInfo.isbJifenCH2();
                                        }

                                        if (chui.bAvgWave) {
                                            avgChui = chui;
                                        }
                                    }
                                    // The last chui flagged bAvgWave is appended again, so the
                                    // saved list holds it both in its own place and at the end.
                                    if (avgChui != null) {
                                        s.add(avgChui);
                                    }
                                    Utl_SaveFile.SavePileDataToFile(bean_projectInfo, s);
                                    Log.i("*************", "文件不存在，创建文件");
                                }
                                tarProJF = new File(m_UPanCZPath + File.separator + adt_pro.mProjects.get(i).mFileProjectName);
                                DocumentFile proFile;
                                if (version > 20) {
                                    DocumentFile CZData = UpanFile.findFile(Const_Browse_Type.SAVE_FILE_PATH[0]);
                                    // If the save folder has disappeared, -1 is posted as the
                                    // progress value; the handler closes the dialog, shows the
                                    // failure message and the thread stops.
                                    if (CZData == null || CZData.listFiles() == null) {
                                        Message msg = new Message();
                                        msg.obj = (long) -1;
                                        msg.what = Const_BroadCast_CopyFile.UPDATE_File_PROGRESS;
                                        m_CopuUHandler.sendMessage(msg);
                                        return;
                                    }

                                    // isExists is set from whether the project folder is already
                                    // present in the save folder. It is only updated when that
                                    // folder lists at least one entry.
                                    if (CZData.listFiles().length > 0) {
                                        proFile = CZData.findFile(adt_pro.mProjects.get(i).mFileProjectName);
                                        if (proFile != null) {

                                            isExists = proFile.exists();
                                        } else {
                                            isExists = false;
                                        }
                                    }
                                } else {
                                    isExists = false;
                                }


                                targetF = new File(tarProJF.toString() + File.separator + adt_pro.mProjects.get(i).mPiles.get(j).strPileNo.replace("/", "-") + ".dts");

                                // A missing project folder is created first, then the file is
                                // copied without asking about clashes.
                                if (!isExists) {

                                    if (version > 20) {
                                        DocumentFile CZData = UpanFile.findFile(Const_Browse_Type.SAVE_FILE_PATH[0]);
                                        if (!isExists) {
                                            CZData.createDirectory(tarProJF.getName());
                                        }
                                    } else {
                                        tarProJF.mkdirs();
                                    }

                                    Utl_File.getInstance().copyFile(sourceGJF, targetF, m_CopuUHandler, UpanFile, tarProJF.getName());
                                } else {
                                    // When the target file already exists and apply-to-all is off,
                                    // the thread asks the UI thread to show the overwrite dialog
                                    // and blocks on m_objWaitSync until skip or overwrite calls
                                    // notify.
                                    if (Utl_File.getInstance().FileExists(targetF)) {
                                        if (!m_bAllFile) {

                                            m_strUExistfileName = adt_pro.mProjects.get(i).mPiles.get(j).strPileNo;
                                            m_CopuUHandler.sendEmptyMessage(Const_BroadCast_CopyFile.SHOW_FUGAI_DIALOG);
                                            synchronized (m_objWaitSync) {
                                                try {
                                                    m_objWaitSync.wait();
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Skip passes the source file and the handler to
                                            // tiaoGuoFileSize. Overwrite deletes the target,
                                            // pauses 500 ms, then copies again.
                                            if (m_nFuGaiOrTiaoGuo == 0) {
                                                Utl_File.getInstance().tiaoGuoFileSize(sourceGJF, m_CopuUHandler);
                                            } else if (m_nFuGaiOrTiaoGuo == 1) {

                                                Utl_File.getInstance().deleteAllFilesOfDir(targetF, UpanFile, tarProJF.getName());
                                                try {
                                                    Thread.sleep(500);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                Utl_File.getInstance().copyFile(sourceGJF, targetF, m_CopuUHandler, UpanFile, tarProJF.getName());
                                            }


                                        } else {
                                            // With apply-to-all on, the choice made at the last
                                            // prompt is reused without showing the dialog.
                                            if (m_nFuGaiOrTiaoGuo == 0) {
                                                Utl_File.getInstance().tiaoGuoFileSize(sourceGJF, m_CopuUHandler);
                                            } else if (m_nFuGaiOrTiaoGuo == 1) {
                                                Utl_File.getInstance().deleteAllFilesOfDir(targetF, UpanFile, tarProJF.getName());
                                                try {
                                                    Thread.sleep(500);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                Utl_File.getInstance().copyFile(sourceGJF, targetF, m_CopuUHandler, UpanFile, tarProJF.getName());
                                            }


                                        }


                                    } else {

                                        Utl_File.getInstance().copyFile(sourceGJF, targetF, m_CopuUHandler, UpanFile, tarProJF.getName());
                                    }
                                }
                                // Pauses one second after each pile before moving on.
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                }
            }

        }.start();

    }

    /**
     * 重新生成本地缺失或为空的桩文件
     */
    public void checkFileExists() {
        for (int i = 0; i < adt_pro.mProjects.size(); i++) {
            if (adt_pro.mProjects.get(i).nIsSelect == 1 || adt_pro.mProjects.get(i).nIsSelect == 2) {
                for (int j = 0; j < adt_pro.mProjects.get(i).mPiles.size(); j++) {
                    if (adt_pro.mProjects.get(i).mPiles.get(j).bIsSelect) {
                        // Uses the same path rule as the copy thread, so both look for the same
                        // file name.
                        String pth = Utl_File.PROJECT_PATH + "/" + adt_pro.mProjects.get(i).mFileProjectName + "/" + adt_pro.mProjects.get(i).mPiles.get(j).strPileNo.replace("/", "-") + ".dts";
                        File sourceGJF = new File(pth);
                        if (!sourceGJF.exists() || sourceGJF.length() <= 0) {
                            Bean_Pile bean_projectInfo = DB_PileManager.getInstence(this).dbSelectFileBrowse(adt_pro.mProjects.get(i).projectId, adt_pro.mProjects.get(i).mPiles.get(j).pileId);
                            List<Bean_ChuiWaveInfo> s = DB_ChuiManager.getInstence(this).dbSelectChuiWaveInfo(bean_projectInfo.pileId);
                            Log.i("wfm", "重新生成文件  " + bean_projectInfo.getStrPileNo());
                            Bean_ChuiWaveInfo avgChui = null;
                            for (Bean_ChuiWaveInfo chui : s) {
                                chui.strProjName = bean_projectInfo.getStrProjName();
                                chui.strPileNo = bean_projectInfo.getStrPileNo();
                                chui.fPileLenth = bean_projectInfo.getfYushePileLenth();
                                chui.fWaveSpeed = bean_projectInfo.getfYusheWaveSpeed();
                                chui.iSampHz = Integer.parseInt(BaseApp.getInstance().getCaiYangPL()[bean_projectInfo.getiCaiyangPinlv()]);
                                chui.bDoubleSensor = bean_projectInfo.iCollectionMethod == 1;
                                chui.bWaveWidthShouSuo = bean_projectInfo.bWaveWidthShouSuo;
                                chui.iChufaTongdao = bean_projectInfo.iChufaTongdao;
                                chui.nSensorLMD1 = bean_projectInfo.getfLingminduCH1();
                                chui.nSensorLMD2 = bean_projectInfo.getfLingminduCH2();
                                chui.l1 = bean_projectInfo.fL1;
                                chui.l2 = bean_projectInfo.fL2;
                                chui.iFuzhiXianshi = bean_projectInfo.iFuzhiXianshi;
                                chui.iHengzuobiao = bean_projectInfo.iHengzuobiao;
                                if (bean_projectInfo.iCollectionMethod == 1) {
                                    chui.bDispModeV = bean_projectInfo.isbJifenCH1();
                                } else if (bean_projectInfo.getiChufaTongdao() == 0) {
                                    chui.bDispModeV = bean_projectInfo.isbJifenCH1();
                                } else {
                                    chui.bDispModeV = bean_projectInfo.isbJifenCH2();
                                }

                                if (chui.bAvgWave) {
                                    avgChui = chui;
                                }
                            }
                            if (avgChui != null) {
                                s.add(avgChui);
                            }
                            Utl_SaveFile.SavePileDataToFile(bean_projectInfo, s);
                            Log.i("*************", "文件不存在，创建文件  = " + bean_projectInfo.getStrPileNo());
                        }
                    }
                }
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so the copy thread's messages
     * are handled on the UI thread, where the dialogs may be touched.
     */
    private Handler m_CopuUHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Const_BroadCast_CopyFile.UPDATE_File_PROGRESS:
                    // msg.obj must be a boxed Long: a value of 0 or more is the bytes copied so
                    // far, and a negative value signals that the copy failed.
                    long lProgressValue = (long) msg.obj;
                    if (lProgressValue >= 0) {
                        setProgress(lProgressValue);
                    } else {
                        dissProgressDialog();

                        UiDialog(getResources().getString(R.string.file_u_fail), getResources().getString(R.string.file_warning), true);
                    }
                    break;
                case Const_BroadCast_CopyFile.SHOW_FUGAI_DIALOG:
                    showFileSameDialog();
                    break;
                case Const_BroadCast_CopyFile.SAVE_UNMOUNT_U:
                    doUnMountU();
                    break;
            }
            return false;
        }
    });

    /**
     * Cancel only sets the flag and closes the dialog; the worker stops before its next pile. The
     * save-and-unmount button goes through the handler to doUnMountU.
     */
    private void showCopyProgress() {
        if (m_ProgressDialog == null || !m_ProgressDialog.isShowing()) {
            m_ProgressDialog = new Dlg_Act_Browse10_UnmountU(Act_FileSelect.this, m_LTotalfileSize);
            m_ProgressDialog.setCanceledOnTouchOutside(false);
            m_ProgressDialog.show();
            m_ProgressDialog.setButtonCancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_bcopyFileCancel = true;
                    m_ProgressDialog.dismiss();
                }
            });
            m_ProgressDialog.setButtonSaveUnLoad(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_CopuUHandler.sendEmptyMessage(Const_BroadCast_CopyFile.SAVE_UNMOUNT_U);
                    m_ProgressDialog.dismiss();
                }
            });
        }
    }

    public void dissProgressDialog() {
        if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
            m_ProgressDialog.dismiss();
        }
    }

    /**
     * When the reported bytes equal the total, the copy alert is switched off. For example, with a
     * total of 5,000,000, the message carrying 5,000,000 turns it off.
     */
    public void setProgress(Long lProgressValue) {
        if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
            m_ProgressDialog.setProgressValue(lProgressValue);
            if (lProgressValue == m_LTotalfileSize) {
                setCopyUAlert(false);
            }
        }
    }

    /**
     * Monitor the copy thread waits on while the overwrite dialog is open; the dialog's skip and
     * overwrite buttons notify it.
     */
    Object m_objWaitSync = new Object();

    private void setCopyUAlert(boolean bCopyUStatus) {
        if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
            m_ProgressDialog.setCopyUAlert(bCopyUStatus);
        }
    }

    /**
     * 全选按钮显示文字设置
     */
    private void setAllSelBtnText() {
        // Both flags start true, so empty lists show the "fan select" label. The project button
        // needs every pile of every project ticked; the pile button needs every pile of the shown
        // project ticked.
        boolean bIsProAllSelect = true, bIsGJAllSelect = true;
        for (int i = 0; i < adt_pro.mProjects.size(); i++) {
            for (int j = 0; j < adt_pro.mProjects.get(i).mPiles.size(); j++) {
                if (!adt_pro.mProjects.get(i).mPiles.get(j).bIsSelect) {
                    bIsProAllSelect = false;
                }
            }
        }

        for (int i = 0; i < adt_gj.mProject.mPiles.size(); i++) {
            if (!adt_gj.mProject.mPiles.get(i).bIsSelect) {
                bIsGJAllSelect = false;
                break;
            }
        }

        mBtnProAllSel.setText(bIsProAllSelect ? getResources().getString(R.string.file_fan_select) : getResources().getString(R.string.file_all_select));
        mBtnGJAllSel.setText(bIsGJAllSelect ? getResources().getString(R.string.file_fan_select) : getResources().getString(R.string.file_all_select));
    }


    /**
     * Counters filled by checkSelect: ticked projects, ticked piles, ticked piles already
     * uploaded, and the total chui count of the ticked piles.
     */
    int m_nProTotal = 0;
    int m_nTotal = 0;
    int nIsUpload = 0;
    int m_nUploadChui = 0;

    /**
     * Returns true when any project has nIsSelect above 0, and recounts all four counters. For
     * example, one project with all 3 piles ticked (4 chui each) plus one with 1 of 2 ticked (5
     * chui) gives 2 projects, 4 piles and 17 chui.
     */
    private boolean checkSelect() {
        boolean bISSelect = false;
        m_nProTotal = 0;
        m_nTotal = 0;
        nIsUpload = 0;
        m_nUploadChui = 0;
        for (int i = 0; i < adt_pro.mProjects.size(); i++) {
            if (adt_pro.mProjects.get(i).nIsSelect > 0) {
                m_nProTotal++;
                List<Bean_Pile> fileGJ = adt_pro.mProjects.get(i).mPiles;
                for (int j = 0; j < fileGJ.size(); j++) {
                    if (fileGJ.get(j).bIsSelect) {
                        m_nTotal++;
                        if (fileGJ.get(j).fileIsUpload)
                            nIsUpload++;
                        m_nUploadChui += fileGJ.get(j).allChuiNum;
                    }
                }
                bISSelect = true;
            }
        }
        return bISSelect;
    }

    @Override
    public boolean onLongClick(View v) {
        // The password dialog guards copying the database to the USB drive. A false result from
        // the presenter shows the same no-drive hint used for file copies.
        Dlg_Act_ParSet_PassWord dlg = new Dlg_Act_ParSet_PassWord(mContext, false, "123456", new OnPassWordOkListener() {
            @Override
            public void onSuccess() {
                boolean isSuccess = presenter.copyDBToUpan();
                if (!isSuccess) {
                    UiDialog(getResources().getString(R.string.file_no_u),
                            getResources().getString(R.string.dialog_hint_info), true);
                } else {
                    Utl_Toast.showToast("转U盘成功");
                }
            }
        });
        dlg.show();
        // Returning false leaves the long press unconsumed.
        return false;
    }


    @Override
    public void onConnectionStateChanged(int state) {
    }

    @Override
    public void onReadData(final String str, final int type) {
        // Replies may come from a service thread, so the flag is updated through runOnUiThread,
        // and the polling loop in uploadYanHai reads it from its worker thread.
        Log.d("***********文件界面", "qdz,10str:" + str + ",type:" + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // replies "2" and "3" end the wait in uploadYanHai
                if (type == 6) {
                    if (str.equals("2")) {
                        nUploadYanHaiStart = 1;
                    } else if (str.equals("3")) {
                        nUploadYanHaiStart = 2;
                    }
                }
            }
        });
    }

    /**
     * Connecting casts the binder and registers this activity for state and data callbacks;
     * disconnecting undoes both and clears the static binder.
     */
    private ServiceConnection mConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("", "qdz,onServiceDisconnected");
            mBtManagerBinder.unRegisterCallStateChangedListener(Act_FileSelect.this);
            mBtManagerBinder.unRegisterReadDataListener(Act_FileSelect.this);
            mBtManagerBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder mBinder) {
            Log.d("", "qdz,onServiceConnected");
            mBtManagerBinder = (BlueService.BtManagerBinder) mBinder;
            mBtManagerBinder.registerConnectStateChangedListener(Act_FileSelect.this);
            mBtManagerBinder.registerReadDataListener(Act_FileSelect.this);

        }


    };
}
