/*
 * Lets a coach add a customer by phone number, typed or picked from the device contacts, and sends
 * it to the server through AddCustomerInterface. A text watcher shows the clear button only while
 * the field holds text. A contact pick goes out through startActivityForResult and comes back in
 * onActivityResult, which fills the phone field. The send action in onTitleRightPressed checks the
 * field; if it passes, it shows a loading dialog, and httpListener closes that dialog on either
 * outcome before showing the server's message.
 */
package com.welnera.herbalife.activity.coach;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.web.interfaces.AddCustomerInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

public class AddNewActivity extends BaseActivity {

	private EditText cPhoneEdit;
	private ImageButton cClearPhone;
	private LinearLayout cContact;

	/**
	 * Both are filled from the picked contact in onActivityResult; usernumber ends up holding the
	 * last phone number read.
	 */
	String username, usernumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addnew);
		requestWindowNoTitle(false);
		setTitle(getString(R.string.manage_consumer_add_new));
		setRightTitleEnable(true, "发送");
	}

	@Override
	protected void initView() {
		cPhoneEdit = (EditText) findViewById(R.id.activity_add_new_phone);
		cClearPhone = (ImageButton) findViewById(R.id.activity_add_new_phone_clear);
		cContact = (LinearLayout) findViewById(R.id.activity_add_new_contacts);
		cPhoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the setText calls from the clear button and the
				// contact picker, so the clear button follows the field either way.
				if (s.length() == 0) {
					cClearPhone.setVisibility(View.GONE);
				} else {
					cClearPhone.setVisibility(View.VISIBLE);
				}
			}
		});
		registerClickListener(cClearPhone, cContact);
		super.initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_add_new_phone_clear:
			cPhoneEdit.setText("");
			break;
		case R.id.activity_add_new_contacts:
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			// Uses request code 0; onActivityResult does not check it, so any OK result is handled
			// as a contact pick.
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * Both outcomes close the loading dialog opened in onTitleRightPressed and show the server's
	 * text; the entered number stays in the field either way.
	 */
	HttpListener httpListener = new HttpListener() {
		@Override
		public void addCustomerSuccess(String msg) {
			dismissLoadingDialog();
			AddNewActivity.this.showExceptionMessage(msg);
		};

		@Override
		public void addCustomerFail(int state, String msg) {
			dismissLoadingDialog();
			AddNewActivity.this.showExceptionMessage(msg);
		};
	};

	@Override
	protected void onTitleRightPressed() {
		if (TextUtils.isEmpty(cPhoneEdit.getText().toString())) {
			showExceptionMessage(getText(R.string.exception_need_phonenumber).toString());
			super.onTitleRightPressed();
		} else if (cPhoneEdit.getText().toString().length() != 11) {
			showExceptionMessage(R.string.exception_not_phonenumber);
			super.onTitleRightPressed();
		} else {
			showLoadingDialog("请稍候...");
			AddCustomerInterface addCustomerInterface = new AddCustomerInterface(this, httpListener);
			addCustomerInterface.request(cPhoneEdit.getText().toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			ContentResolver contentResolver = getContentResolver();
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = this.managedQuery(contactData, null, null, null, null);
			// The display name and contact id come from the first row of the picked contact; the
			// id then selects that contact's rows in the Phone table.
			cursor.moveToFirst();
			username = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phone = contentResolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
			// Each phone row overwrites the field, so a contact with several numbers leaves the
			// last one read on screen.
			while (phone.moveToNext()) {
				usernumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));
				// Strip the China country code prefix
				if (usernumber.indexOf("+86") == 0) {
					usernumber = usernumber.substring("+86".length(), usernumber.length());
				}
				// Example: "+86 138 0013 8000" loses its prefix to become "138 0013 8000", then
				// its spaces to become "13800138000", the 11 characters the send check expects.
				usernumber = usernumber.replaceAll(" ", "");
				cPhoneEdit.setText(usernumber);
			}
			phone.close();
		}

	}

}
