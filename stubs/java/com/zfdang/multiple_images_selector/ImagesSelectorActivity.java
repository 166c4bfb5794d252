// Stand-in for the multiple-images-selector's ImagesSelectorActivity: lists the picture folders' images, returns the chosen paths.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImagesSelectorActivity extends Activity {

    private static final int REQUEST_CAMERA = 1;
    private final ArrayList<String> paths = new ArrayList<>();
    private ListView listView;
    private TextView countText;
    private int maxNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxNumber = getIntent().getIntExtra("selector_max_image_number", 9);
        int minSize = getIntent().getIntExtra("selector_min_image_size", 0);
        List<String> initial = getIntent().getStringArrayListExtra("selector_initial_selected_list");
        if (initial == null) {
            initial = new ArrayList<>();
        }
        // the chosen images first (they may lie outside the picture folders), then the folders' images, newest first
        for (String path : initial) {
            if (new File(path).isFile()) {
                paths.add(path);
            }
        }
        // Images are gathered by walking the Pictures and DCIM folders on disk in this stub,
        // unlike the library's selector, which queries the MediaStore, so images elsewhere appear
        // only when passed in as already selected.
        List<File> images = new ArrayList<>();
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), minSize, images);
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), minSize, images);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File image : images) {
            if (!paths.contains(image.getAbsolutePath())) {
                paths.add(image.getAbsolutePath());
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        countText = new TextView(this);
        bar.addView(countText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (getIntent().getBooleanExtra("selector_show_camera", true)) {
            Button camera = new Button(this);
            camera.setText("拍照");
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected().size() >= maxNumber) {
                        Toast.makeText(ImagesSelectorActivity.this, "最多选择" + maxNumber + "张", Toast.LENGTH_SHORT).show();
                    } else {
                        // The camera is started without an output file, so only the small preview
                        // bitmap in the result's data extra gets saved, whereas the library's
                        // selector hands the camera a file for the full-size photo.
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                    }
                }
            });
            bar.addView(camera);
        }
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected());
            }
        });
        bar.addView(done);
        root.addView(bar);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // A plain checkable list of paths stands in for the library's thumbnail grid.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        for (int i = 0; i < paths.size(); i++) {
            listView.setItemChecked(i, initial.contains(paths.get(i)));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selected().size() > maxNumber) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(ImagesSelectorActivity.this, "最多选择" + maxNumber + "张", Toast.LENGTH_SHORT).show();
                }
                showCount();
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showCount();
    }

    private void addImages(File folder, int minSize, List<File> into) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                addImages(file, minSize, into);
            } else if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) && file.length() >= minSize) {
                into.add(file);
            }
        }
    }

    private ArrayList<String> selected() {
        ArrayList<String> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i)) {
                selected.add(paths.get(i));
            }
        }
        return selected;
    }

    private void showCount() {
        countText.setText("已选 " + selected().size() + "/" + maxNumber);
    }

    private void finishWith(ArrayList<String> selected) {
        Intent result = new Intent();
        result.putStringArrayListExtra("selector_results", selected);
        setResult(RESULT_OK, result);
        finish();
    }

    /** A photo taken is saved in the picture folder and returned at once with the images already chosen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
            try {
                folder.mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                ArrayList<String> selected = selected();
                selected.add(file.getAbsolutePath());
                finishWith(selected);
            } catch (IOException e) {
                Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
