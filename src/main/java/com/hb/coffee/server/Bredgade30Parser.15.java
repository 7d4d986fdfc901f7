package com.hb.coffee.server;
import android.text.TextUtils;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.serverutils.WSUtils;
import org.json.JSONArray;
import org.json.JSONObject;

// Static helpers that fetch a web response and turn its JSON into order history and confirmation results.
public class Bredgade30Parser {

	/**
	 * Always returns a non-null OrderHistory; when a lookup or the fetch throws, the fields filled
	 * before the exception are kept and the rest stay unset.
	 */
	public static OrderHistory saveAutomateParsing(String urlString) {

        String json = null;

        OrderHistory orderHistory = new OrderHistory();
        try {
        	 json = WSUtils.get(urlString);	
        	if (!TextUtils.isEmpty(json)) {    
        		JSONArray arr = new JSONArray(json);  
        		
        		if(arr.length()>0){
        			
	            	// Only the first element of the top-level array is read. getInt also accepts a
	            	// numeric string such as "1", but a missing or non-numeric "success" throws
	            	// and skips everything below, including success and message.
	            	int success = arr.getJSONObject(0).getInt("success");
	            	
	            	if (success==1) {
	            		
	            		JSONArray historyArr = arr.getJSONObject(0).getJSONArray("order_history");
	            		
	            		// Only the first history entry is parsed. An empty order_history array
	            		// throws here, so the catch is reached before success and message are set.
	            		JSONObject dataObject = historyArr.getJSONObject(0);  
	            		
	            		if(dataObject!=null){
	            			 if (dataObject.has("iOrderId")) {
	            				 orderHistory.setOrderId(dataObject.getString("iOrderId"));
						     }
	            			 if (dataObject.has("vSubscriptionId")) {
	            				 orderHistory.setSubscriptionId(dataObject.getString("vSubscriptionId"));
						     }
	            			 if (dataObject.has("iUserId")) {
	            				 orderHistory.setUserId(dataObject.getString("iUserId"));
						     }
	            			 if (dataObject.has("iLocationIds")) {
	            				 orderHistory.setLocationId(dataObject.getString("iLocationIds"));
						     }
	            			 if (dataObject.has("vLocation")) {
	            				 orderHistory.setLocation(dataObject.getString("vLocation"));
						     }
	            			 if (dataObject.has("vOrderCode")) {
	            				 orderHistory.setOrderCode(dataObject.getString("vOrderCode"));
						     }
	            			 if (dataObject.has("dOrderedDate")) {
	            				 orderHistory.setOrderDate(dataObject.getString("dOrderedDate"));
						     }
	            			 if (dataObject.has("fTotalAmount")) {
	            				 orderHistory.setTotalAmount(dataObject.getString("fTotalAmount"));
						     }
	            			 if (dataObject.has("fTotalVat")) {
	            				 orderHistory.setTotalVat(dataObject.getString("fTotalVat"));
						     }
	            			 if (dataObject.has("vComment")) {
	            				 orderHistory.setComment(dataObject.getString("vComment"));
						     }
	            			 if (dataObject.has("iCustomerMeetingFlag")) {
	            				 orderHistory.setCustomerMeetingFalg(dataObject.getString("iCustomerMeetingFlag"));
						     }
	            			 if (dataObject.has("vPaymentMethod")) {
	            				 orderHistory.setPaymentMethod(dataObject.getString("vPaymentMethod"));
						     }
	            			 if (dataObject.has("vTransactionID")) {
	            				 orderHistory.setTransactionId(dataObject.getString("vTransactionID"));
						     }
	            			 if (dataObject.has("iAreaId")) {
	            				 orderHistory.setAreaId(dataObject.getString("iAreaId"));
						     }
	            			 if (dataObject.has("vArea")) {
	            				 orderHistory.setArea(dataObject.getString("vArea"));
						     }
	            			 if (dataObject.has("eType")) {
	            				 orderHistory.setType(dataObject.getString("eType"));
						     }
	            			 if (dataObject.has("vGatewayOrderCode")) {
	            				 orderHistory.setGatewayOrderCode(dataObject.getString("vGatewayOrderCode"));
						     }
	            			 if (dataObject.has("vFee")) {
	            				 orderHistory.setFee(dataObject.getString("vFee"));
						     }
	            			 if (dataObject.has("time_ago")) {
	            				 orderHistory.setTimeAgo(dataObject.getString("time_ago"));
						     }
			            	 
			            	if (dataObject.has("sync_time")) {
		            			orderHistory.setSyncTime(arr.getJSONObject(0).getString("sync_time"));
						    } 
			            	 
			            	if(dataObject.has("order_automater")){
			            		
			            		OrderedProduct orderAutomate = new OrderedProduct();
			            		
			            		// Only the first automater entry is used. An empty array throws
			            		// here, which also leaves success and message unset.
			            		JSONArray automatorArr = dataObject.getJSONArray("order_automater");
			            		
					            JSONObject automatorObj = automatorArr.getJSONObject(0);  
					            
					            if(automatorObj!=null){
					            	
					            	if (automatorObj.has("iOrderProductId")) {
			    	            		orderAutomate.setOrderProductId(automatorObj.getString("iOrderProductId"));
								     }
				    	            if (automatorObj.has("iOrderId")) {
				    	            	orderAutomate.setOrderId(automatorObj.getString("iOrderId"));
								     }
					                if (automatorObj.has("iLocationIds")) {
			    	            		orderAutomate.setLocationId(automatorObj.getString("iLocationIds"));
								     }
					                 if (automatorObj.has("vSelectedOptions")) {
			    	            		orderAutomate.setSelectedOptions(automatorObj.getString("vSelectedOptions"));
								     }
					                 if (automatorObj.has("iQuantity")) {
			    	            		orderAutomate.setQuantity(automatorObj.getString("iQuantity"));
								     }
					                 if (automatorObj.has("eOrderStatus")) {
			    	            		orderAutomate.setOrderStatus(automatorObj.getString("eOrderStatus"));
								     }
					                 if (automatorObj.has("iProductId")) {
			    	            		orderAutomate.setProductId(automatorObj.getString("iProductId"));
								     }
					                 if (automatorObj.has("iUserId")) {
			    	            		orderAutomate.setUserId(automatorObj.getString("iUserId"));
								     }
					                 if (automatorObj.has("dDeliveryTime")) {
			    	            		orderAutomate.setDeliveryTime(automatorObj.getString("dDeliveryTime"));
								     }
					                 if (automatorObj.has("fOrderPrice")) {
			    	            		orderAutomate.setOrderPrice(automatorObj.getString("fOrderPrice"));
								     }
					                 if (automatorObj.has("fTotal")) {
			    	            		orderAutomate.setTotal(automatorObj.getString("fTotal"));
								     }
					                 if (automatorObj.has("vProductName")) {
			    	            		orderAutomate.setName(automatorObj.getString("vProductName"));
								     }
					                 if (automatorObj.has("vSelectedOptionsNames")) {
			    	            		orderAutomate.setSelectedOptionsNames(automatorObj.getString("vSelectedOptionsNames"));
								     }
					                 if (automatorObj.has("vSelectedOptionsPrice")) {
			    	            		orderAutomate.setSelectedOptionsPrices(automatorObj.getString("vSelectedOptionsPrice"));
								     }
					                 if (automatorObj.has("vDescription")) {
			    	            		// The description is trimmed; every other value is stored
			    	            		// exactly as received.
			    	            		orderAutomate.setDescriptipon(automatorObj.getString("vDescription").trim());
								     }
					                 if (automatorObj.has("vTag")) {
			    	            		orderAutomate.setTag(automatorObj.getString("vTag"));
								     }
					                 if (automatorObj.has("vProductBranding")) {
			    	            		orderAutomate.setProductBranding(automatorObj.getString("vProductBranding"));
								     }
					                 if (automatorObj.has("vProductLabeling")) {
			    	            		orderAutomate.setProductLabelling(automatorObj.getString("vProductLabeling"));
								     }
					                 if (automatorObj.has("vCategoryName")) {
			    	            		orderAutomate.setCategoryName(automatorObj.getString("vCategoryName"));
								     }
					                 if (automatorObj.has("iCategoryId")) {
			    	            		orderAutomate.setCategoryId(automatorObj.getString("iCategoryId"));
								     }
					                 
					                 if (automatorObj.has("delivery_time")) {
			    	            		orderAutomate.setDeliveryTime2(automatorObj.getString("delivery_time"));
								     }
					                 
					                 if (automatorObj.has("eIsFixedDeliveryTime")) {
			    	            		orderAutomate.setIsFixedDeliveryDate(automatorObj.getString("eIsFixedDeliveryTime"));
								     }
					                 
					             // Attached only after every present key is copied, so a throw
					             // while copying the automater fields leaves the history without
					             // one.
					             orderHistory.setOrderAutomate(orderAutomate);
					            }
			            	}
	            			
	            		}
	            		
	            	} 
	            	// Reached for any success value, not just 1, so callers receive the server's
	            	// status and message even when no history was parsed. A missing "message"
	            	// throws after success is already stored.
	            	orderHistory.setSuccess(arr.getJSONObject(0).getString("success"));
	            	orderHistory.setMessage(arr.getJSONObject(0).getString("message"));
        		}
        	} 
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return orderHistory;
    }
	
	/**
	 * Returns "1" only when the first element's success is 1 and an empty string in every other
	 * case, including fetch or parse failures. It never returns null.
	 */
	public static String saveAutomateConfirmParsing(String urlString) {

        String json = null;
        String status="";

        try {

        	json = WSUtils.get(urlString);	
        	if (!TextUtils.isEmpty(json)) {    
        		
        		JSONArray arr = new JSONArray(json);  
        		if(arr.length()>0){
	            	// A missing or non-numeric success throws and leaves the status empty, the
	            	// same result as a failed request.
	            	int success = arr.getJSONObject(0).getInt("success");
	            	if (success==1) {
	            		status="1";
	            	} 
        		}	
        	} 

       } catch (Exception e) {
    	   e.printStackTrace();
       }
       return status;
    }
	
/**
 * Returns the raw response body without parsing it, or null if the fetch throws.
 */
public static String getBeaconScanTrackParsing(String urlString) {
        
    String json = null;
    
    try {
        json = WSUtils.get(urlString); 
        
    } catch (Exception e) {
        e.printStackTrace();
    }
    
    return json;
} 

 
}
