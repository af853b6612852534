/*
 * Lists products from the local products table and fills that table from a remote service. On
 * start it counts the stored rows. With none, it sends a request through ServiceHelper with a
 * MyResultReceiver. With some, it asks whether to delete them and fetch again, and answering No
 * fills the list straight from the table. Service status codes come back through onReceiveResult,
 * which refills the list on finish and shows the error text on failure. Tapping a row or choosing
 * the insert menu item opens ProductDetails, and the long-press menu deletes a row.
 */
package pe.solrano.rest.client;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import pe.solrano.rest.client.database.InvcrossDB;
import pe.solrano.rest.client.database.Product;
import pe.solrano.rest.client.database.Product.Products;
import pe.solrano.rest.client.service.RestService;
import pe.solrano.rest.client.service.ServiceHelper;

public class RestClientApp extends ListActivity implements MyResultReceiver.Receiver {
	final String tag = "RestClientApp: ";
	final String dbgTag = "RestClientApp: ";
	
	private static final int ACTIVITY_EDIT = 1;
	/**
	 * Id of the long-press delete item, matched in onContextItemSelected.
	 */
	private static final int DELETE_ID = Menu.FIRST + 1;
	private Cursor cursor;
	private InvcrossDB invcrossDB = InvcrossDB.getInstance();
    /**
     * Created only when a service request is sent; onPause and onResume detach and reattach this
     * activity as its callback.
     */
    public MyResultReceiver mReceiver;
    String deviceId = "xxxxx";
	    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.product_list);
        getListView().setDividerHeight(2);
        registerForContextMenu(getListView());
        // getProductsCount returns -1 when the query yields no rows, so both -1 and 0 skip the
        // dialog and go straight to a service request.
        int result = invcrossDB.getProductsCount(getContentResolver());
        
        if (result > 0) {
			showDialog(this);
        } else {
	        mReceiver = new MyResultReceiver(new Handler());
	        mReceiver.setReceiver(this);
	        ServiceHelper.getInstance().sendServiceRequest(getApplicationContext(), mReceiver);
        }
    }
    
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.layout.listmenu, menu);
	    return true;	
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    menu.add(0, DELETE_ID, 0, R.string.menu_delete);
	}
	
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    switch (item.getItemId()) {
	    	case R.id.insert: {
		    	// No id extra is passed, so ProductDetails starts with a null row id and inserts a
		    	// new row when it pauses.
		    	startActivityForResult(new Intent(this, ProductDetails.class), ACTIVITY_EDIT);
		    	return true;
		    }
	    }
	    
	    return super.onMenuItemSelected(featureId, item);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    	case R.id.insert: {
	    		return true;
	    	}
	    }
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    	case DELETE_ID: {
	    		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    		// info.id is the row id the cursor adapter took from the _id column, so it is the
	    		// database key of the long-pressed row.
	    		invcrossDB.deleteProduct(getContentResolver(), info.id);
	    		// The list is rebuilt from a fresh query so the deleted row disappears.
	    		fillData();
	    		return true;
	    	}
	    }
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);
	    Intent i = new Intent(this, ProductDetails.class);
	    // The row id goes in as a long extra under _id, which ProductDetails reads back as its
	    // mRowId.
	    i.putExtra(Product.Products._ID, id);
	    // Activity returns an result if called with startActivityForResult
	    startActivityForResult(i, ACTIVITY_EDIT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
    private void fillData() {
        // SimpleCursorAdapter needs an _id column, which fetchAllProducts includes in its
        // projection.
        cursor = invcrossDB.fetchAllProducts(getContentResolver());
    	startManagingCursor(cursor);
    	String[] from = new String[] { Products.NAME };
    	int[] to = new int[] { R.id.label };
    	// Each row's NAME column is bound to the label view of the product_row layout.
    	SimpleCursorAdapter products = new SimpleCursorAdapter(this, R.layout.product_row, cursor, from, to);
    	setListAdapter(products);
    }
    
    private void showDialog(final RestClientApp activity) {
    	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			switch (which) {
    			case DialogInterface.BUTTON_POSITIVE:
    				// Yes clears the table before fetching again, so the fetched products replace
    				// the stored ones rather than adding to them.
    				invcrossDB.deleteAllProducts(getContentResolver());
    				mReceiver = new MyResultReceiver(new Handler());
        	        mReceiver.setReceiver(activity);
        	        ServiceHelper.getInstance().sendServiceRequest(getApplicationContext(), mReceiver);
    				break;
    			case DialogInterface.BUTTON_NEGATIVE:
    				fillData();
    				break;
    			}
    		}
    	};
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("Delete and bring from Server?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
    }
    
	@Override
	public void onPause() {
		super.onPause();
	    if (mReceiver != null) {
	    	// Results that arrive while paused are kept by the receiver until onResume reattaches it.
	    	mReceiver.setReceiver(null);
	    }
	}

	@Override
	public void onResume() {
		super.onResume();
	    if (mReceiver != null) {
	    	mReceiver.setReceiver(this);
	    }
	}
    
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		TextView emptyText;
		switch (resultCode) {
			case RestService.STATUS_RUNNING:
				Log.i(tag, "running");
				break;
			case RestService.STATUS_FINISHED:
				String results = resultData.getString("results");
				// The list is filled from a fresh query of the table once the service reports it
				// has finished.
				fillData();
				Log.i(tag, "finished");
				break;
			case RestService.STATUS_ERROR:
				emptyText = (TextView) findViewById(R.id.emptyTextView);
				// The service's EXTRA_TEXT message is shown in the empty-list view, which is what
				// the user sees while no products are listed.
				emptyText.setText(resultData.getString(Intent.EXTRA_TEXT));
				Log.e(tag, "error");
				break;
		}
	}
}
