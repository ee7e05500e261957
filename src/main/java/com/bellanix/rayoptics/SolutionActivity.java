/*
 * Displays the solution text held in OpticsEngine.status and lets the menu save it under a
 * user-chosen name or share it. Both paths go through saveSolution, which writes the current text
 * to a file in a RayOptics_solution folder on external storage. Sharing writes a new time-named
 * file and hands its file Uri to a send intent. The text is read at each save, so it reflects the
 * engine state at that moment, not when the screen opened.
 */
package com.bellanix.rayoptics;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellanix.BaseAnimationActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SolutionActivity extends BaseAnimationActivity {

	@BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Returns true if the path already exists; otherwise returns the result of creating it along
     * with any missing parent folders.
     */
    private boolean ensureDirectory(String path) {
		File directory = new File(path);
		if (directory.exists())  {
			return true;
		} else {
			return directory.mkdirs();	
		}
	}
	
	/**
	 * Writes OpticsEngine.status to RayOptics_solution on external storage, e.g. "lens1" gives
	 * RayOptics_solution/lens1.txt. Returns null when the folder can't be made or the file can't be
	 * written.
	 */
	public File saveSolution(String fileName) {
		String scenariosDirectory = Environment.getExternalStorageDirectory() + "/RayOptics_solution";
		if (!ensureDirectory(scenariosDirectory))  {
			return null;
		}
		
		String filePath = scenariosDirectory + "/";
		if (fileName != null) {
			filePath += fileName + ".txt";
		} else {
			// Without a name, the current time in milliseconds becomes the file name, so each
			// share makes a new file.
			filePath += System.currentTimeMillis() + ".txt";
		}
		
		File solutionFile = new File(filePath);

		// try-with-resources closes the stream on both success and failure.
		try (FileOutputStream solutionFOS = new FileOutputStream(solutionFile)) {
			// getBytes encodes with the platform default charset.
			solutionFOS.write(OpticsEngine.status.getBytes());
			// Only named saves show a toast, so shares stay silent.
			if (fileName != null) {
				Toast.makeText(getApplicationContext(), "Solution " + filePath + " saved", Toast.LENGTH_SHORT).show();
			}
		} catch (FileNotFoundException e) {
			Log.e("Panel", "FileNotFoundException", e);
			return null;
		} catch (IOException e) {
			Log.e("Panel", "IOEception", e);
			return null;
		}
		
		return solutionFile;
	}
	
	public void shareSolution() {
		File solutionFile = saveSolution(null);
		if (solutionFile == null)
			return;
		// A file Uri points the receiving app directly at the file on external storage.
		Uri uri = Uri.fromFile(solutionFile);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, "Rayoptics Problem Solution");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("text/plain");
		startActivity(intent);
	}
	
	public void showSaveDialog() {
		LayoutInflater factory = LayoutInflater.from(SolutionActivity.this);
		final View solutionNameView = factory.inflate(R.layout.user_solution_file_name, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(SolutionActivity.this);
		builder.setTitle("Save Solution as");
		builder.setView(solutionNameView);
		builder.create();
		// The field is read when Save is pressed, so the name is whatever the user has typed by
		// then. A save that fails shows no toast.
		final EditText fileNameText = (EditText)solutionNameView.findViewById(R.id.file_name_text);
		builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					saveSolution(fileNameText.getText().toString());
				}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.show();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solution);
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		final TextView solutionTextView = (TextView)findViewById(R.id.Solution);
		solutionTextView.setText(OpticsEngine.status);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.solution_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.menu_save:	
			showSaveDialog();
			break;
	    case R.id.menu_share:
			shareSolution();
	    	break;
	    }
		// Every item, whether handled above or not, is also passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}

}
