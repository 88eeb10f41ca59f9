/*
 * Runs a UPI payment in stages: generateOrder sends the request fields to the order service and
 * checks the hash that comes back. It then starts the payment directly when the response has one
 * payee address, or shows a selection dialog when it has several. callToBackend later sends the
 * outcome to the callback URL taken from the order response. The stages share state through static
 * fields: generateOrder stores the request and the response, and callToBackend reads both, so it
 * must run only after an order response has been stored. getSha supplies the SHA-512 hex used both
 * to verify the order and to sign the confirmation.
 */
package com.dalvanex.upisdk;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.dalvanex.upisdk.listeners.TransactionListener;
import com.dalvanex.upisdk.model.OrderUpiRequest;
import com.dalvanex.upisdk.model.OrderUpiResponse;
import com.dalvanex.upisdk.model.TRANSACTION_MODE;
import com.dalvanex.upisdk.model.TransactionRes;
import com.dalvanex.upisdk.model.TransactionResponse;
import com.dalvanex.upisdk.network.UpiNetworkClient;
import com.dalvanex.upisdk.utils.Constants;
import com.dalvanex.upisdk.utils.UpiSelectionDialog;
import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AtomUpiClient {

    /**
     * Last order response received by generateOrder; callToBackend reads its order id and callback
     * URL.
     */
    public static OrderUpiResponse orderUpiResponse = null;
    /**
     * Most recent address-selection dialog, set only when the order response lists more than one
     * payee address.
     */
    public static UpiSelectionDialog upiSelectionDialog;
    /**
     * Request passed to the latest generateOrder call; callToBackend takes its amount and API
     * token from here.
     */
    public static OrderUpiRequest mOrderUpiRequest = null;

    /**
     * Validates the request, then requests an order asynchronously; every later outcome reaches
     * the caller through listener, on the network callback rather than on this call.
     */
    public static void generateOrder(AppCompatActivity context, TransactionListener listener, OrderUpiRequest orderUpiRequest, FragmentManager supportFragmentManager) {
        // check order upi request
        mOrderUpiRequest = orderUpiRequest;
        // Validation also fills in a default type and format on the request, so it must run before
        // the request is turned into a map below.
        if (!checkOrderUpiRequest(orderUpiRequest)) {
            listener.onOrderFailed("Please check order upi request parameters.");
            return;
        }


        try {
            // get order upi response
            UpiNetworkClient.getApiService(orderUpiRequest.getDomainName())
                    .getOrderUpi(convertObjectToMap(orderUpiRequest)).enqueue(new Callback<OrderUpiResponse>() {
                @Override
                public void onResponse(Call<OrderUpiResponse> call, Response<OrderUpiResponse> response) {
                    // order upi response
                    orderUpiResponse = response.body();

                    if (orderUpiResponse != null) {
                        // Only the exact text SUCCESS counts; any other status code goes to
                        // onOrderFailed with the status text.
                        if (orderUpiResponse.getStatusCode().equals("SUCCESS")) {

                            // check response verification by Hash code
                            String expectedHash = getSha(orderUpiRequest.getApiToken() + "|"
                                    + orderUpiResponse.getOrderId());

                            Log.d("MyTag", orderUpiResponse.getOrderId() + " = " + expectedHash);


                            if (orderUpiResponse.getHash().equals(expectedHash)) {
                                // verification success

                                Log.d("MyTag", orderUpiResponse.toString());

                                // The caller receives the order before the address list is
                                // checked, so onOrderResponse can still be followed by
                                // onOrderFailed when the list is empty.
                                listener.onOrderResponse(orderUpiResponse);

                                List<String> upiList = orderUpiResponse.getIntentParams().getPa();

                                // IF single UPI Address available in the list
                                if (upiList.isEmpty()) {
                                    listener.onOrderFailed("Something went wrong. No UPI address in order response. Please try again!");
                                } else if (upiList.size() <= 1 ) {
                                    // initiate payment with UPI address
                                    startUpiPayment(context, orderUpiResponse, orderUpiRequest, listener, upiList.get(0));
                                } else {
                                    // show UPI selection dialog.
                                    upiSelectionDialog = UpiSelectionDialog.newInstance(new Gson().toJson(upiList));
                                    upiSelectionDialog.setOnDialogUpiAddressSelected(new UpiSelectionDialog.OnDialogUpiAddressSelected() {
                                        @Override
                                        public void onUpiAddressSelected(String upiAddress) {
                                            // initiate payment with UPI address
                                            startUpiPayment(context,
                                                    orderUpiResponse,
                                                    orderUpiRequest,
                                                    listener,
                                                    upiAddress);
                                        }

                                        @Override
                                        public void onCancel() {
                                            // transaction cancelled by user
                                            callToBackend(new TransactionResponse("Cancelled", "Transaction cancelled"), listener);
                                        }
                                    });
                                    upiSelectionDialog.show(supportFragmentManager, "upiSelectionDialog");
                                }

                            } else {
                                listener.onOrderFailed("Something went wrong. Request hash done not match. Please try again!");
                            }

                        } else {
                            Log.d("MyTag", orderUpiResponse.toString());
                            listener.onOrderFailed(orderUpiResponse.getStatus());
                        }
                    } else {
                        listener.onOrderFailed("Something went wrong. Order response is null. Please try again!");
                    }
                }

                @Override
                public void onFailure(Call<OrderUpiResponse> call, Throwable t) {
                    t.printStackTrace();
                    listener.onOrderFailed(t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.onOrderFailed(e.getMessage());
        }
    }

    /**
     * Copies the token and allowed app list from the request onto the response before building,
     * because the builder only receives the response.
     */
    public static void startUpiPayment(AppCompatActivity context, OrderUpiResponse orderUpiResponse, OrderUpiRequest orderUpiRequest, TransactionListener transactionListener, String upiAddress) {
        orderUpiResponse.setApiToken(orderUpiRequest.getApiToken());
        orderUpiResponse.setAllowedApiAppList(orderUpiRequest.getAllowedApiAppList());

        // Takes the first ten characters of a random UUID, hyphen included; for example
        // 1b4e28ba-2fa1-... gives 1b4e28ba-2UPI.
        String transactionId = UUID.randomUUID().toString().substring(0, 10)+"UPI";
        String transactionRefId = UUID.randomUUID().toString().substring(0, 10);

        // start upi payment
        UpiPayment upiPayment = new UpiPayment.Builder(context, orderUpiResponse)
                .setPayeeVpa(upiAddress)
                .setPayeeName(orderUpiResponse.getIntentParams().getPn().length() == 0? "Demo Merchant"  : orderUpiResponse.getIntentParams().getPn())
                .setTransactionId(transactionId)
                .setTransactionRefId(transactionRefId)
                .setDescription(orderUpiResponse.getIntentParams().getTn())
                .setAmount(String.valueOf(Double.parseDouble(orderUpiRequest.getAmt())))
                .setMode(TRANSACTION_MODE.DEFAULT)
                .build();
        upiPayment.setTransactionListener(transactionListener);
        // start payment
        upiPayment.startPayment();
    }

    /**
     * Adds the order id, the amount and a hash to the transaction result and posts it to the
     * order's callback URL. Every path, including an empty body, a network failure or an
     * exception, ends in onTransactionCompleted.
     */
    public static void callToBackend(TransactionResponse transactionResponse, TransactionListener transactionListener) {
        try {
            transactionResponse.setOrderId(orderUpiResponse.getOrderId());
            transactionResponse.setFormat("json");
            transactionResponse.setAmt(mOrderUpiRequest.getAmt());
            transactionResponse.setGeneratedUri(null);

            // The fourth field is the text null, produced by concatenating a null reference, and
            // the last field is the transaction status; for example, order 42, token abc, amount
            // 10 and status Cancelled give 42|abc|10|null|Cancelled.
            String toGenerateHash = orderUpiResponse.getOrderId() + "|"
                    + mOrderUpiRequest.getApiToken() + "|"
                    + mOrderUpiRequest.getAmt() + "|"
                    + null + "|"
                    + transactionResponse.getStatus();
            Log.d("MyTag", "To generate hash = " + orderUpiResponse.getOrderId());

            String generatedHash = getSha(toGenerateHash);
            Log.d("MyTag", "Generated has = " + URLEncoder.encode(generatedHash));

            Log.d(Constants.TAG, "Transaction Response = " + transactionResponse.toString());
            HashMap<String, Object> map = convertObjectToMap(transactionResponse);
            Log.d(Constants.TAG, "Transaction Response = " + map.toString());

            UpiNetworkClient.getApiServiceCallback(orderUpiResponse.getCallback()).confirmTransaction(
                    transactionResponse, generatedHash
            ).enqueue(new Callback<TransactionRes>() {
                @Override
                public void onResponse(Call<TransactionRes> call, Response<TransactionRes> response) {
                    TransactionRes transactionRes = response.body();
                    // With no parsed body, the HTTP status message and the order id are passed
                    // back so the caller still receives a result.
                    if (transactionRes == null) {
                        transactionListener.onTransactionCompleted(new TransactionRes(response.message(), orderUpiResponse.getOrderId()));
                        return;
                    }
                    Log.d("MyTag Success = ", transactionRes.toString());
                    transactionListener.onTransactionCompleted(transactionRes);
                }

                @Override
                public void onFailure(Call<TransactionRes> call, Throwable t) {
                    Log.d("MyTag Failure = ", "network exception = " + t.getMessage());
                    transactionListener.onTransactionCompleted(new TransactionRes(t.getMessage(), orderUpiResponse.getOrderId()));
                }
            });
        } catch (Exception e) {
            Log.d("MyTag", "exception = " + e.getMessage());
            transactionListener.onTransactionCompleted(new TransactionRes(e.getMessage(), orderUpiResponse.getOrderId()));
        }
    }

    /**
     * BigInteger with signum 1 reads the digest as a non-negative number, and toString(16) gives
     * lowercase hex without leading zeros, which the loop then left-pads to at least 32
     * characters. Returns null if SHA-512 is unavailable.
     */
    public static String getSha(final String s) {
        final String SHA = "SHA-512";
        try {
            MessageDigest digest = MessageDigest.getInstance(SHA);
            byte[] hash = digest.digest(s.getBytes());
            BigInteger bigInt = new BigInteger(1, hash);
            String hashText = bigInt.toString(16);
            // Zero pad to at least 32 chars.
            while (hashText.length() < 32) {
                hashText = "0" + hashText;
            }
            return hashText;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    // This method checks the Order's required parameters.
    public static boolean checkOrderUpiRequest(OrderUpiRequest orderUpiRequest) {
        boolean isValidOrderUpiRequest = true;

        if (orderUpiRequest.getApiToken().equals("")) {
            isValidOrderUpiRequest = false;
        } else if (orderUpiRequest.getAmt().equals("")) {
            isValidOrderUpiRequest = false;
        } else if (orderUpiRequest.getType().equals("")) {
            orderUpiRequest.setType("main");
        }
        // The format default is applied regardless of validity.
        if (orderUpiRequest.getFormat().equals("")) {
            orderUpiRequest.setFormat("json");
        }

        return isValidOrderUpiRequest;
    }

    /**
     * Calls every public method whose name starts with get, including inherited ones, except
     * getClass, and keys each result by the name minus get, so getAmt becomes Amt. A null result
     * is stored as an empty string.
     */
    public static HashMap<String, Object> convertObjectToMap(Object object) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Method[] objectMethods = object.getClass().getMethods();
        HashMap<String, Object> map = new HashMap<String, Object>();
        Object result = null;

        for (Method method : objectMethods) {
            if (method.getName().startsWith("get") && !method.getName().startsWith("getClass")) {
                result = method.invoke(object, null);
                if (result != null) {
                    map.put(method.getName().substring(3), result);
                } else {
                    map.put(method.getName().substring(3), "");
                }
            }
        }
        return map;
    }
}
