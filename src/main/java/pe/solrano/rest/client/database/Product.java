/*
 * Holds the content URI, MIME type and column names of the products table, so callers and the
 * content provider share one set of constants.
 */
package pe.solrano.rest.client.database;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class Product {
	
	/*
	 * Products table contains the definition for a product.
	 */
    public static final class Products implements BaseColumns {
        // This class cannot be instantiated
        private Products() {}
        
        /**
         * Every InvcrossDB operation goes through this URI; its authority names the provider that
         * serves the table.
         */
        public static final Uri CONTENT_URI 
        	= Uri.parse("content://pe.solrano.rest.client.database.InvcrossContentProvider/products");
        
        /**
         * Directory MIME type, used for a cursor over many product rows.
         */
        public static final String CONTENT_TYPE 
            = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.solrano.products";
        
        /* Column Names */
        public static final String _ID = "_id";
        public static final String NATURAL_KEY = "natural_key";
        public static final String NAME = "name";
        public static final String CATEGORY_ID = "category_id";
        public static final String SIZE_ID = "size_id";
        public static final String NOTE = "note";
        public static final String DESCRIPTION = "description";
        public static final String SUPPLIER_ID = "supplier_id";
        public static final String SELLING_PRICE = "selling_price";
        public static final String STOCK = "stock";        
    }	
}
