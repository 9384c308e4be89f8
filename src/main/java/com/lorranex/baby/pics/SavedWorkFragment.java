/*
 * Shows the saved pictures from a DCIM subfolder in a grid, newest first, and lets the user share
 * or delete each one through dialogs. loadSavedPictures builds the list that backs a
 * SavedImagesAdapter, and refreshList rebuilds both on resume when
 * CreatePictureActivity.pictureSaved is set. A tap opens the options dialog, whose delete choice
 * opens a confirm dialog that removes the file and updates the adapter. The hint above the grid
 * follows the count: a two-line instruction when empty, an options hint for one or two pictures,
 * and hidden for three or more.
 */
package com.lorranex.baby.pics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorranex.baby.pics.activity.CreatePictureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SavedWorkFragment extends Fragment {
    /**
     * These are matched as plain path suffixes with no dot. Only these exact lower- and upper-case
     * forms are picked up, so a name ending in .Jpg is skipped.
     */
    public String[] imageExtensions = {"jpg", "png", "jpeg", "JPG", "PNG", "JPEG"};
    public GridView savedGridView;
    /**
     * Rebuilt by refreshList; tap handlers index into it by grid position.
     */
    public ArrayList<Uri> savedImageUris;
    public RelativeLayout instructionLayout;
    public SavedImagesAdapter adapter;
    public TextView instructionView;
    public Typeface typeface;

    @Override 
    public void onResume() {
        super.onResume();
        // The static flag is read but not reset here, so once it is set, every later resume
        // reloads the list.
        if (CreatePictureActivity.pictureSaved) {
            refreshList();
        }

    }

    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.typeface = Typeface.createFromAsset(requireActivity().getAssets(), "sample1.ttf");
        View view = inflater.inflate(R.layout.fragment_saved_work, container, false);
        // Replaces the VM policy with an empty one, which lifts StrictMode VM checks such as the
        // one on file Uris sent in the share intent.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        this.savedGridView = (GridView) view.findViewById(R.id.gridview);
        this.instructionView = (TextView) view.findViewById(R.id.create_instr);
        this.savedImageUris = loadSavedPictures();
        this.adapter = new SavedImagesAdapter(requireActivity(), this.savedImageUris);
        this.instructionLayout = (RelativeLayout) view.findViewById(R.id.inst_rel);
        PreferenceManager.getDefaultSharedPreferences(requireActivity());
        if (this.savedImageUris.size() == 0) {
            this.instructionLayout.setVisibility(View.VISIBLE);
            this.instructionView.setText(getResources().getString(R.string.instruction_for_pictures) + "\n" + getResources().getString(R.string.instruction_for_pictures1));
        } else if (this.savedImageUris.size() > 2) {
            this.instructionLayout.setVisibility(View.GONE);
        } else {
            this.instructionLayout.setVisibility(View.VISIBLE);
            this.instructionView.setText(getResources().getString(R.string.instruction_for_options));
        }
        this.savedGridView.setAdapter(this.adapter);
        this.savedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
            @Override 
            public void onItemClick(AdapterView<?> parent, View view2, int position, long id) {
                SavedWorkFragment.this.showOptionsDialog(SavedWorkFragment.this.savedImageUris.get(position), view2, position);
            }
        });
        this.savedGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() { 
            @Override 
            public boolean onItemLongClick(AdapterView<?> parent, View view2, int position, long id) {
                // Returning true consumes the long press, so it does not also fire the tap
                // handler.
                return true;
            }
        });
        ((TextView) view.findViewById(R.id.create_instr)).setTypeface(this.typeface, Typeface.NORMAL);
        return view;
    }

    @Override 
    public void onPause() {
        super.onPause();
    }

    @Override 
    public void onStop() {
        super.onStop();
    }

    /**
     * The path comes from uri.getPath(), so only file Uris work; a missing or undeleted file
     * returns false with no toast.
     */
    public boolean deleteFile(Uri uri) {
        File fdelete = new File(uri.getPath());
        if (!fdelete.exists()) {
            return false;
        }
        boolean deleted = fdelete.delete();
        // The scan broadcast goes out whether or not the delete succeeded.
        this.requireActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(fdelete)));
        if (deleted) {
            Toast.makeText(requireActivity(), getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
        }
        return deleted;
    }

    // Saved images in the app's DCIM folder, newest first.
    public final ArrayList<Uri> loadSavedPictures() {
        ArrayList<Uri> returnUris = new ArrayList<>();
        // Each file's modification time, keyed by its Uri so files with the same time all stay.
        final HashMap<Uri, Long> fileHashMap = new HashMap<>();
        // The child name begins with a slash, but File still places it under the DCIM folder.
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Baby Pics Data");
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            // listFiles gives null on an I/O error; both null and empty leave the list empty.
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (!f.isDirectory()) {
                        String filePath = f.getAbsolutePath();
                        for (String extension : this.imageExtensions) {
                            // Stops at the first matching suffix.
                            if (filePath.endsWith(extension)) {
                                fileHashMap.put(Uri.fromFile(f), f.lastModified());
                                break;
                            }
                        }
                    }
                }
            }
        }
        // HashMap keys come out in no set order; the sort below fixes the order.
        returnUris.addAll(fileHashMap.keySet());
        // Descending times yield newest first.
        Collections.sort(returnUris, new Comparator<Uri>() {
            @Override
            public int compare(Uri a, Uri b) {
                // Example: if a was modified at 100 and b at 200, compare returns a positive
                // value, so b is placed before a.
                return fileHashMap.get(b).compareTo(fileHashMap.get(a));
            }
        });
        return returnUris;
    }

    public void showDeleteDialog(final Uri uri) {
        // Not cancelable, so back or an outside touch will not close it; only the two buttons do.
        final AlertDialog alertDialog = new AlertDialog.Builder(this.getContext()).create();
        alertDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.deletealert_dialog, (ViewGroup) null);
        convertView.setMinimumWidth(100);
        try {
            // Any exception here is ignored, and the dialog keeps its default background.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        alertDialog.setView(convertView);
        // The dialog's content views exist only after show, so the lookups below must come after
        // this call.
        alertDialog.show();
        ImageView iv_yes = (ImageView) alertDialog.findViewById(R.id.yes);
        RelativeLayout rl_no = (RelativeLayout) alertDialog.findViewById(R.id.no);
        rl_no.setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View view) {
                if (SavedWorkFragment.this.deleteFile(uri)) {
                    SavedWorkFragment.this.adapter.remove(uri);
                    SavedWorkFragment.this.adapter.notifyDataSetChanged();
                    // The hint is reset from the size of savedImageUris, using the same thresholds
                    // as refreshList.
                    if (SavedWorkFragment.this.savedImageUris.size() == 0) {
                        SavedWorkFragment.this.instructionLayout.setVisibility(View.VISIBLE);
                        SavedWorkFragment.this.instructionView.setText(SavedWorkFragment.this.getResources().getString(R.string.instruction_for_pictures) + "\n" + SavedWorkFragment.this.getResources().getString(R.string.instruction_for_pictures1));
                    } else if (SavedWorkFragment.this.savedImageUris.size() <= 2) {
                        SavedWorkFragment.this.instructionLayout.setVisibility(View.VISIBLE);
                        SavedWorkFragment.this.instructionView.setText(SavedWorkFragment.this.getResources().getString(R.string.instruction_for_options));
                    } else {
                        SavedWorkFragment.this.instructionLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Reached when the file was missing or could not be deleted.
                    Toast.makeText(SavedWorkFragment.this.requireActivity(), SavedWorkFragment.this.getResources().getString(R.string.del_error_toast), Toast.LENGTH_SHORT).show();
                }
                // The dialog closes after either outcome.
                alertDialog.dismiss();
            }
        });
        iv_yes.setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void showOptionsDialog(final Uri uri, View view, int position) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.options_dialog, (ViewGroup) null);
        convertView.setMinimumWidth(100);

        try {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        alertDialog.setView(convertView);
        // Shown before the view lookups for the same reason as in showDeleteDialog.
        alertDialog.show();
        ImageView iv_img_show = (ImageView) alertDialog.findViewById(R.id.iv_img_show);
        TextView open = (TextView) alertDialog.findViewById(R.id.open);
        TextView delete = (TextView) alertDialog.findViewById(R.id.delete);
        ImageView cancel = (ImageView) alertDialog.findViewById(R.id.cancel);
        // Replaces the layout's label; this button shares the picture.
        open.setText("Share");
        ImageRequestBuilder request = ImageLoader.with(getContext())
                .load(new File(uri.getPath()));
        request.thumbnail(0.1f);
        request.dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_img_show);
        open.setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View v) {
                alertDialog.dismiss();
                // Sends the file Uri itself, relying on the VM policy set in onCreateView so
                // StrictMode does not reject the exposed file Uri.
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/*");
                shareIntent.putExtra("android.intent.extra.STREAM", uri);
                startActivity(Intent.createChooser(shareIntent, "Share with..."));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View v) {
                alertDialog.dismiss();
                showDeleteDialog(uri);
            }
        });
        WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation_;
    }

    /**
     * Makes a new adapter instead of updating the old one. It needs onCreateView to have run
     * first, because it uses savedGridView and the instruction views.
     */
    public void refreshList() {
        this.savedImageUris = loadSavedPictures();
        this.adapter = new SavedImagesAdapter(requireActivity(), this.savedImageUris);
        this.savedGridView.setAdapter(this.adapter);
        if (this.savedImageUris.size() == 0) {
            this.instructionLayout.setVisibility(View.VISIBLE);
            this.instructionView.setText(getResources().getString(R.string.instruction_for_pictures) + "\n" + getResources().getString(R.string.instruction_for_pictures1));
        } else if (this.savedImageUris.size() <= 2) {
            this.instructionLayout.setVisibility(View.VISIBLE);
            this.instructionView.setText(getResources().getString(R.string.instruction_for_options));
        } else {
            this.instructionLayout.setVisibility(View.GONE);
        }
        Log.i("testing", "Picture Updated");
    }
}
