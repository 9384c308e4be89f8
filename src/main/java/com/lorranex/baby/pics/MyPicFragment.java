/*
 * Reads the user category from TemplateDatabase and shows it in a grid, reversed so the last
 * stored design comes first. When there are none, an instruction panel is shown instead. Tapping a
 * cell opens CreatePictureActivity for a result, and any result that comes back makes the list be
 * read again.
 */
package com.lorranex.baby.pics;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorranex.baby.pics.activity.CreatePictureActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid of the saved designs, newest first; a tap reopens one in the editor.
 */
public class MyPicFragment extends Fragment {
    /**
     * onActivityResult reloads on any request code, not only this one.
     */
    public static final int REQUEST_OPEN_DESIGN = 7;
    public GridView gridView;
    public View instructionLayout;
    public ArrayList<TemplateItem> designs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_work, container, false);
        gridView = view.findViewById(R.id.gridview);
        instructionLayout = view.findViewById(R.id.inst_rel);
        ((TextView) view.findViewById(R.id.create_instr)).setText(R.string.instruction_for_designs);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                Intent intent = new Intent(getActivity(), CreatePictureActivity.class);
                // The grid is reversed, so position p maps back to stored index size - 1 - p. For
                // example, with 5 designs, tapping the first cell opens index 4.
                intent.putExtra("loadUserFrame", true)
                        .putExtra("index", designs.size() - 1 - position)
                        .putExtra("categoryName", TemplateDatabase.USER_CATEGORY)
                        .putExtra("language", getArguments() == null ? "English" : getArguments().getString("language"));
                startActivityForResult(intent, REQUEST_OPEN_DESIGN);
            }
        });
        loadDesigns();
        return view;
    }

    public void loadDesigns() {
        // designs keeps the stored order, which the click handler relies on to map a grid position
        // back to its index.
        designs = TemplateDatabase.getInstance(requireContext()).getTemplates(TemplateDatabase.USER_CATEGORY);
        ArrayList<TemplateItem> newestFirst = new ArrayList<>(designs);
        Collections.reverse(newestFirst);
        gridView.setAdapter(new TemplateGridAdapter(requireContext(), newestFirst, false, true));
        instructionLayout.setVisibility(designs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // gridView is null until onCreateView has run, so a result that arrives before then skips
        // the reload.
        if (gridView != null) {
            loadDesigns();
        }
    }
}
