/*
 * Inflates the contacts page and adds a ConversationListFragment to it as a child.
 */
package com.easemob.ztcEase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.R;
import com.easemob.chatuidemo.ui.ConversationListFragment;

/**
 * 首页的联系人页：显示会话列表
 */
public class MainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.em_fragment_main, container, false);
        // On recreation the child fragment manager restores the earlier list fragment, so adding
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.em_main_container, new ConversationListFragment()).commit();
        }
        return view;
    }
}
