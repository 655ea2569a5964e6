/*
 * Hosts a MyRemoteList fragment as the whole content, with an action-bar Up button that returns to
 * MyController.
 */
package com.yu.Controller;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class MyRemoteLib extends SherlockFragmentActivity {
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	       switch(item.getItemId()){
	           case android.R.id.home:
	               // Up brings back an existing MyController and closes the screens above it
	               // through CLEAR_TOP.
	               Intent intent = new Intent(MyRemoteLib.this,MyController.class);
	               intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	               startActivity(intent);
	               return true;	               	               
	           default:
	        	    return super.onOptionsItemSelected(item);
	       }	
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	setTheme(R.style.Theme_Sherlock);
        super.onCreate(savedInstanceState);        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);        
        // The check stops a second MyRemoteList from being added on recreation, since the fragment
        // manager restores the first.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
        	MyRemoteList list = new MyRemoteList();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
        }        
    }
}
