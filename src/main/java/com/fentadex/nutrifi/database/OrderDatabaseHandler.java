/*
 * Writes food orders into the food_order_tbl table through FoodOrderSqliteHelper. All callers
 * share one lazily created handler and one static SQLiteDatabase. Each insert opens a writable
 * connection, wraps the insert in a transaction, and then goes through closeDatabase, which uses
 * the openConnections counter to decide when the helper is actually closed.
 */
package com.fentadex.nutrifi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.FoodOrderVO;

public class OrderDatabaseHandler {

    private FoodOrderSqliteHelper sqlHelper;
    private static SQLiteDatabase database;
    private Context context;
    private static OrderDatabaseHandler dbHandler = null;

    public static int openConnections = 0;


    public OrderDatabaseHandler(Context context) {
        this.context = context;
    }


    /**
     * Keeps the first context it receives. Later calls return the same handler and ignore their
     * own context.
     */
    public static OrderDatabaseHandler dbInit(Context context) {
        if (dbHandler == null) {
            dbHandler = new OrderDatabaseHandler(context);
            return dbHandler;
        } else {
            return dbHandler;
        }
    }

    /**
     * Closes the helper only while the public counter reads exactly 1, and decrements it every
     * time. Callers that open connections must keep the count in step.
     */
    public void closeDatabase() {
        if (openConnections == 1) {
            sqlHelper.close();
        }
        --openConnections;
    }

    /**
     * The helper is created on first use. The shared database is reopened when it is missing,
     * closed or read-only, so writes always go to a writable connection. The caller must end the
     * transaction that is begun here.
     */
    public OrderDatabaseHandler openDatabaseAndBeginTransaction() throws SQLException {
        ++openConnections;
        if (sqlHelper == null)
            sqlHelper = new FoodOrderSqliteHelper(context);

        if (database == null || !database.isOpen() || database.isReadOnly())
            database = sqlHelper.getWritableDatabase();

        database.beginTransaction();
        return this;
    }

    /**
     * Must be called before EndTransaction, otherwise SQLite rolls back everything done inside the
     * transaction.
     */
    public void setTransactionSeccessful() {
        database.setTransactionSuccessful();
    }

    public void EndTransaction() {
        database.endTransaction();
    }


    /**
     * Inserts food order data in the database.
     *
     * @param foodOrderVO the food order to insert
     */
    public void insertFoodOrderDataInDB(FoodOrderVO foodOrderVO) throws Exception {

        // A null order does nothing at all: no connection is opened and the counter is left
        // unchanged.
        if (foodOrderVO != null)
            try {

                this.openDatabaseAndBeginTransaction();


                // Keys must match the column names in food_order_tbl from the asset script.
                ContentValues foodOrderValues = new ContentValues();
                foodOrderValues.put("phone", foodOrderVO.getPhone());
                foodOrderValues.put("email_id", foodOrderVO.getEmailId());
                foodOrderValues.put("address", foodOrderVO.getAddress());
                foodOrderValues.put("order_id", foodOrderVO.getOrderId());
                foodOrderValues.put("item_type", foodOrderVO.getItemType());
                foodOrderValues.put("item_name", foodOrderVO.getItemName());
                foodOrderValues.put("quantity", foodOrderVO.getQuantity());
                foodOrderValues.put("price", foodOrderVO.getPrice());
                foodOrderValues.put("delivered_by", foodOrderVO.getDeliveredBy());
                foodOrderValues.put("delivered_by_phone_number", foodOrderVO.getDeliveredByPhoneNumber());
                foodOrderValues.put("ordered_date", foodOrderVO.getOrderedDate());


                database.insertOrThrow("food_order_tbl", null, foodOrderValues);

                this.setTransactionSeccessful();
                this.EndTransaction();

            } catch (SQLException e) {
                Log.d("OrderDatabaseHandler","Exception:"+e.getMessage());
                // Any failure is thrown again as a plain Exception carrying only the message. The
                // finally block still runs closeDatabase in every case.
                throw new Exception(e.getMessage());
            } catch (Exception e) {
                Log.d("OrderDatabaseHandler","Exception:"+e.getMessage());
                throw new Exception(e.getMessage());
            } finally {
                this.closeDatabase();
            }
    }


}
