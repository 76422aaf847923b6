/*
 * Builds the Me tab from the saved LoginUserResponse and the current child's device_id, then
 * fetches that device's white list. Adding the typed number and removing a tapped row each post a
 * whole new list built from a copy of white. The reply, through onPostWhite or onGetWhite, then
 * refills white in place and notifies the adapter. For the avatar, ACTION_GET_CONTENT picks an
 * image, onActivityResult copies it to a cache file and uploads it, and onPostAvastar shows the
 * returned URL and writes it back into the saved user.
 */
package com.quadalix.studentcard.activities.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalix.studentcard.R;
import com.quadalix.studentcard.SelectChild;
import com.quadalix.studentcard.beans.response.AvastarResponse;
import com.quadalix.studentcard.beans.response.ChildResponse;
import com.quadalix.studentcard.beans.response.LoginUserResponse;
import com.quadalix.studentcard.beans.response.WhiteResponse;
import com.quadalix.studentcard.presenters.UserPresenter;
import com.quadalix.studentcard.utils.GLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Me tab: the parent's profile and avatar, the card's white list and the switch to another child.
 */
public class MyFragment extends Fragment implements UserPresenter.IAvastarView, UserPresenter.IWhiteView, View.OnClickListener {
    private static final String TAG = "MyFragment";
    /**
     * Request code that onActivityResult checks to tell the image picker's result from any other.
     */
    private static final int PICK_IMAGE = 1;

    private SimpleDraweeView avatar;
    private EditText numberEditText;
    /**
     * Read once in onCreateView; every white-list get and post in this view uses it.
     */
    private String deviceID;

    /**
     * The adapter reads this list; it is refilled in place with the server's list.
     */
    private ArrayList<String> white = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_my, container, false);
        LoginUserResponse user = LoginUserResponse.getInstance(getContext());
        // getCurrent returns null when no child has been chosen, so this line needs a current
        // child to have been set, as SelectChild does.
        deviceID = ChildResponse.getCurrent(getContext()).getDevice_id();

        avatar = contentView.findViewById(R.id.my_avatar);
        avatar.setImageURI(user.getAvatar());
        ((TextView) contentView.findViewById(R.id.my_name)).setText(user.getNick_name());
        ((TextView) contentView.findViewById(R.id.my_mobile)).setText(user.getMobile());
        numberEditText = contentView.findViewById(R.id.my_white_number);

        avatar.setOnClickListener(this);
        contentView.findViewById(R.id.my_white_add).setOnClickListener(this);
        contentView.findViewById(R.id.my_switch).setOnClickListener(this);

        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, white);
        ListView listView = contentView.findViewById(R.id.my_white_list);
        listView.setAdapter(adapter);
        // A tap takes that number off the list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The post carries the whole list minus this row, built on a copy. white itself
                // changes only in showWhite when the server answers, so a failed post leaves the
                // shown list untouched.
                ArrayList<String> list = new ArrayList<String>(white);
                list.remove(position);
                new UserPresenter().postWhite(deviceID, list, MyFragment.this);
            }
        });

        // white starts empty and is filled when onGetWhite succeeds.
        new UserPresenter().getWhite(deviceID, this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_avatar:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
                break;
            case R.id.my_white_add:
                String number = numberEditText.getText().toString().trim();
                if (number.isEmpty()) {
                    Toast.makeText(getContext(), "号码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // As with removal, the new list is the current one plus the number, e.g. ["123"]
                // becomes ["123", "456"]. The number is added even if it is already in the list.
                ArrayList<String> list = new ArrayList<String>(white);
                list.add(number);
                new UserPresenter().postWhite(deviceID, list, this);
                // The field is cleared right after posting, without waiting for the reply.
                numberEditText.setText("");
                break;
            case R.id.my_switch:
                startActivity(new Intent(getContext(), SelectChild.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request code or a cancelled pick leaves the avatar as it is.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK) {
            return;
        }
        // The picked content is copied to a file because the upload takes a File.
        File file = new File(getContext().getCacheDir(), "avatar.jpg");
        try {
            InputStream in = getContext().getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in chunks of up to 8192 bytes until read stops returning a positive count.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            GLog.e(TAG, e.toString());
            // On a read or write failure the error is logged and nothing is uploaded.
            return;
        }
        new UserPresenter().postAvastar(file, this);
    }

    @Override
    public void onPostAvastar(boolean success, AvastarResponse avastarResponse) {
        if (!success) {
            Toast.makeText(getContext(), "头像上传失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The saved user is read, changed and written back, so the new avatar survives a restart
        // and is seen by later readers of LoginUserResponse.
        avatar.setImageURI(avastarResponse.getAvatar());
        LoginUserResponse user = LoginUserResponse.getInstance(getContext());
        user.setAvatar(avastarResponse.getAvatar());
        LoginUserResponse.setInstance(getContext(), user);
    }

    @Override
    public void onGetWhite(boolean success, WhiteResponse whiteResponse) {
        // On failure the list keeps whatever it showed before.
        if (success) {
            showWhite(whiteResponse);
        }
    }

    @Override
    public void onPostWhite(boolean success, WhiteResponse whiteResponse) {
        if (success) {
            showWhite(whiteResponse);
        }
    }

    private void showWhite(WhiteResponse whiteResponse) {
        // The list is cleared and refilled rather than replaced, because the adapter was built on
        // this very list object.
        white.clear();
        white.addAll(whiteResponse.getWhite_list());
        adapter.notifyDataSetChanged();
    }
}
