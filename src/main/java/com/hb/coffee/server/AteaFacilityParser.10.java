package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.hb.coffee.model.BuySubscriptionData;
import com.hb.coffee.model.CategoryShiftType;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderReceipt;
import com.hb.coffee.model.OrderSubscription;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.model.ProductOptionDB;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the server's JSON replies into model objects. Each reply is a JSON array whose first
 * element carries success (1 for success), message and the data.
 */
public class AteaFacilityParser {

	/**
	 * Fetches one product from url, copies every field present in the first array element into a
	 * Product, replaces that product's stored options, stores the product and saves sync_time.
	 * Returns null when the body is empty, the array is empty, success is not 1, or an exception
	 * is thrown before the Product is created; any exception is printed and not rethrown.
	 */
	public static Product getProductParsing(final Coffee coffee, final Activity returnactivity, final String url){

		Product product = null;

		try{

			     final String  result = WSUtils.get(url);

			     if(!TextUtils.isEmpty(result)){
			    	 final JSONArray jsonArray = new JSONArray(result);

			    	 if(jsonArray.length()>0){
			    		 // The message is stored before success is checked, so the caller can show
			    		 // it even when null is returned; a missing message key throws and the
			    		 // method returns null.
			    		 coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));

			    		 // getInt throws when success is missing or not numeric, which also ends
			    		 // in null.
			    		 if(jsonArray.getJSONObject(0).getInt("success") == 1){

			    			 product = new Product();

			    			 JSONObject jsonObject = jsonArray.getJSONObject(0);

			    			 if(jsonObject!=null){

			    				    if(jsonObject.has("iSeqNo")){
			    				    	 product.setSeqNo(jsonObject.getString("iSeqNo"));
			    			    	}

			    			        if(jsonObject.has("product_id")){
			    			    	    product.setId(jsonObject.getString("product_id"));
			    			        }

			    			        if(jsonObject.has("product_name")){
			    			    	    product.setName(jsonObject.getString("product_name"));
			    			        }

			    			        if(jsonObject.has("image_url")){
			    				        product.setImageURL(jsonObject.getString("image_url"));
			    				        }

			    			        if(jsonObject.has("description")){
			    			    	    // Description is the only field trimmed.
			    			    	    product.setDescription(jsonObject.getString("description").trim());
			    			        }

			    			        if(jsonObject.has("product_tag")){
			    				        product.setProductTag(jsonObject.getString("product_tag"));
			    					}

			    			        if(jsonObject.has("price")){
			    				        product.setPrice(jsonObject.getString("price"));
			    				    }

			    			        if(jsonObject.has("vSelectedOptions")){
			    			            product.setSelectedOptions(jsonObject.getString("vSelectedOptions"));
			    			        }

			    			        if(jsonObject.has("area_id")){
			    			    	    product.setAreaId(jsonObject.getString("area_id"));
			    			        }

			    			        if (jsonObject.has("dtDeliveryDate")) {
										product.setDeliveryDate(jsonObject.getString("dtDeliveryDate"));
									}

			    			        if (jsonObject.has("delivery_time")) {
										product.setDeliveryDateString(jsonObject.getString("delivery_time"));
									}

			    			        if (jsonObject.has("dtDeliveryTime")) {
										product.setDeliveryTime(jsonObject.getString("dtDeliveryTime"));
									}

			    			        if (jsonObject.has("Is_Branded")) {
										product.setIsBranded(jsonObject.getString("Is_Branded"));
									}

			    			        if (jsonObject.has("dtDeliveryTime")) {
			    			        product.setDeliveryTime(jsonObject.getString("dtDeliveryTime"));
			    			        }

			    			        if(jsonObject.has("is_fav")){
			    				    	   // Any value other than "Yes", in any case, gives false;
			    				    	   // the same rule holds for is_deliverable and
			    				    	   // is_expired.
			    				    	   if(jsonObject.getString("is_fav").equalsIgnoreCase("Yes")){
			    					              product.setFavorite(true);
			    						}
			    				    	   else{
			    					              product.setFavorite(false);
			    				    	   }
			    				      }

			    			          if(jsonObject.has("is_deliverable")){
			    					   if(jsonObject.getString("is_deliverable").equalsIgnoreCase("Yes")){
			    						      product.setDeliverable(true);
			    					   }else{
			    						      product.setDeliverable(false);
			    					   }
			    				    }

			    				if(jsonObject.has("product_label")){
			    				   product.setProductLable(jsonObject.getString("product_label"));
			    				}

			    				if(jsonObject.has("products_category")){
			    				    product.setCategoryId(jsonObject.getString("products_category"));
			    				}

			    				// category_id wins over products_category when both are present.
			    				if(jsonObject.has("category_id")){
			    				    product.setCategoryId(jsonObject.getString("category_id"));
			    				}

			    				if(jsonObject.has("category_name")){
			    			        product.setCategoryName(jsonObject.getString("category_name"));
			    			    }

			    				// Repeats area_id; the option loop below may still replace it.
			    				if(jsonObject.has("area_id")){
			    				    product.setAreaId(jsonObject.getString("area_id"));
			    				}

			    				if(jsonObject.has("area_name")){
			    				    product.setAreaName(jsonObject.getString("area_name"));
			    				}

			    				if(jsonObject.has("product_stock")){
			    				     product.setStock(jsonObject.getString("product_stock"));
			    				}

			    		    if (jsonObject.has("expire_date")) {
									product.setExpireDateString(jsonObject.getString("expire_date"));
							}

							if (jsonObject.has("dtExpiryDate")) {
									product.setExpireDateOnly(jsonObject.getString("dtExpiryDate"));
							}

							if (jsonObject.has("dtExpiryTime")) {
								product.setExpireTimeOnly(jsonObject.getString("dtExpiryTime"));
							}

			    				if(jsonObject.has("is_expired")){
			    				   if(jsonObject.getString("is_expired").equalsIgnoreCase("Yes")){
			    				    product.setExpired(true);
			    					}else{
			    				    product.setExpired(false);
			    				    }
			    				}

			    				if(jsonObject.has("is_deliverable")){
			    				   if(jsonObject.getString("is_deliverable").equalsIgnoreCase("Yes")){
			    				    product.setDeliverable(true);
			    				    }else{
			    					product.setDeliverable(false);
			    					}
			    				}

			    				if(jsonObject.has("fAreaVat")){
			    			         product.setVatOnArea(jsonObject.getString("fAreaVat"));
			    			    }
			    				if(jsonObject.has("vat_on_product")){
				    			     product.setVatPercentage(jsonObject.getString("vat_on_product"));
				    			}

			    				if(jsonObject.has("iMaxProductsPerDay")){
			    				   product.setMaxProductsPerDay(jsonObject.getString("iMaxProductsPerDay"));
			    				}

			    				if(jsonObject.has("freezed_products_per_day")){
			  				    product.setFreezedProductsPerDay(jsonObject.getString("freezed_products_per_day"));
			  				}

			    				if(jsonObject.has("user_price")){
			    				   product.setUserPrice(jsonObject.getString("user_price"));
			    			    }

			    				// only the first category decides the shift types of the product
			    				if(jsonObject.has("categories")){

			    					// optJSONArray returns null for a non-array value, so a
			    					// malformed categories field is skipped, whereas a non-array
			    					// pickuptime or product_options throws in getJSONArray.
			    					JSONArray shiftJsonArray = jsonObject.optJSONArray("categories");

					            	if(shiftJsonArray!=null && shiftJsonArray.length()>0){

					            		JSONObject shiftTimingObject = shiftJsonArray.optJSONObject(0);
					            		if(shiftTimingObject!=null){
					            			product.setIsBreakfastCategoryType(shiftTimingObject.optString("is_breakfast"));

							            	product.setIsLunchCategoryType(shiftTimingObject.optString("is_lunch"));
							            	product.setIsTakeAwayCategoryType(shiftTimingObject.optString("is_takeaway"));
					            		}

					            	}

			    				}

			    			    if(jsonObject.has("shift_time")){

			    				 JSONArray shiftJsonArray = jsonObject.optJSONArray("shift_time");

					            	if(shiftJsonArray!=null && shiftJsonArray.length()>0){

					            		final List<CategoryShiftType> categoryShiftsList = new ArrayList<CategoryShiftType>();

					            		for(int i=0; i<shiftJsonArray.length(); i++){

					            			final CategoryShiftType categoryShiftType = new CategoryShiftType();

					            			final JSONObject shiftTimingObject = shiftJsonArray.getJSONObject(i);

					            			if(shiftTimingObject!=null){

					            				categoryShiftType.setShiftType(shiftTimingObject.optString("shift"));
								            	categoryShiftType.setShiftOpen(shiftTimingObject.optString("shift_open"));
								            	categoryShiftType.setShiftClose(shiftTimingObject.optString("shift_close"));

								            	categoryShiftsList.add(categoryShiftType);
					            			}
					            		}

					            		// Only a non-empty shift_time array replaces the product's
					            		// shift list; an empty or non-array value leaves it
					            		// untouched.
					            		product.setProductCategoryShifts(categoryShiftsList);

					            	}
					            }

			    			   product.setDepartmentPaymentAllowed(jsonObject.optString("is_company_payment"));
			    			   product.setCreditCardPaymentAllowed(jsonObject.optString("is_card_payment"));

			    			   // optString gives an empty string for a missing key, so this pair
			    			   // always replaces the values set just above, with "" when the
			    			   // user_product_payment keys are absent.
			    			   product.setDepartmentPaymentAllowed(jsonObject.optString("user_product_payment_eDepartmentPaymentAllow"));
			    			   product.setCreditCardPaymentAllowed(jsonObject.optString("user_product_payment_eCreditCard"));

			    				if(jsonObject.has("pickuptime")){
			    			    	// Each pickup entry takes only the keys it has; absent ones
			    			    	// leave the PickUpTime setters uncalled.
			    			    	final JSONArray jsonInnerArray = jsonObject.getJSONArray("pickuptime");

			    			    	final List<PickUpTime> pickUpTimeList = new ArrayList<PickUpTime>();

			    			    	if(jsonInnerArray!=null && jsonInnerArray.length()>0){

			    					for(int i=0;i<jsonInnerArray.length();i++){

			    						final JSONObject jsonInnerObject = jsonInnerArray.getJSONObject(i);
			    					    final PickUpTime pickUpTime = new PickUpTime();

			    					if(jsonInnerObject!=null){
			    							if(jsonInnerObject.has("iDelay")){
			    							   	pickUpTime.setDelay(jsonInnerObject.getString("iDelay"));
			    							}

			    							if(jsonInnerObject.has("iPickupTimingsId")){
			    							    pickUpTime.setPickupTimingsId(jsonInnerObject.getString("iPickupTimingsId"));
			    							}
			    							if(jsonInnerObject.has("iPickUpTimeId")){
			    								pickUpTime.setPickUpTimeId(jsonInnerObject.getString("iPickUpTimeId"));
			    							}
			    							if(jsonInnerObject.has("tOpeningTime")){
			    							    pickUpTime.setOpeningTime(jsonInnerObject.getString("tOpeningTime"));
			    							}
			    							if(jsonInnerObject.has("tCloseTime")){
			    							    pickUpTime.setCloseTime(jsonInnerObject.getString("tCloseTime"));
			    							}
			    							if(jsonInnerObject.has("tSlot")){
			    							    pickUpTime .setSlot(jsonInnerObject.getString("tSlot"));
			    							}
			    							if(jsonInnerObject.has("iMaxOrder")){
			    							    pickUpTime .setMaxOrder(jsonInnerObject.getString("iMaxOrder"));
			    							}
			    							if(jsonInnerObject.has("days")){
			    							    pickUpTime .setDays(jsonInnerObject.getString("days"));
			    							}

			    							pickUpTimeList.add(pickUpTime);
			    						}
			    					  }
			    				    }

			    					// Unlike shift_time, an empty pickuptime array still sets an
			    					// empty list on the product.
			    					product.setPickUpTimes(pickUpTimeList);
			    				}

			    				// Stored options for this product id are deleted before any are
			    				// inserted, even when the response has no product_options, so
			    				// afterwards the database holds only the options in this response,
			    				// or none.
			    				coffee.getMySQLiteHelper(returnactivity).deleteProductOptionsForProduct(product.getId());

			    				if(jsonObject.has("product_options")){
			    				    final JSONArray jsonInnerArray = jsonObject.getJSONArray("product_options");

			    				    final List<ProductOption> optionsList = new ArrayList<ProductOption>();

			    				    if(jsonInnerArray!=null && jsonInnerArray.length()>0){

			    				       for(int i=0; i<jsonInnerArray.length(); i++){

			    				    	   final JSONObject jsonInnerObject = jsonInnerArray.getJSONObject(i);
                                           final ProductOption option = new ProductOption();

                                           if(jsonInnerObject!=null){

                                        	   // Stays "" when eStatus is absent, and that empty
                                        	   // status is what updateOptionData receives.
                                        	   String optionStatus ="";

                                        	   if(jsonInnerObject.has("option_id")){
                                        		   option.setId(jsonInnerObject.getString("option_id"));
                                        	   }

                                        	   if(jsonInnerObject.has("option_name")){
                                        		   option.setName(jsonInnerObject.getString("option_name"));
                                        	   }

                                        	   if(jsonInnerObject.has("price")){
                                        		   option.setPrice(jsonInnerObject.getString("price"));
                                        	   }

                                        	   if(jsonInnerObject.has("eStatus")){
                                        		   optionStatus = jsonInnerObject.getString("eStatus");
                                        		   // Only "Disable" or "Inactive", in any case, mark an
                                        		   // option inactive; every other value, including "",
                                        		   // marks it active. Without eStatus setActive is not
                                        		   // called.
                                        		   if(jsonInnerObject.getString("eStatus").equalsIgnoreCase("Disable")
                                        				   || jsonInnerObject.getString("eStatus").equalsIgnoreCase("Inactive")){
                                        			   option.setActive(false);
                                        		   }else{
                                        			   option.setActive(true); 
                                        		   }
                                        	   }
                                        	   // The option is listed even when it has no option_id
                                        	   // or eStatus.
                                        	   optionsList.add(option); 

											ProductOptionDB	productOptionDB=new ProductOptionDB();

												if(jsonInnerObject.has("iProductOptionId")){
												productOptionDB.setProductOptionId(jsonInnerObject.getString("iProductOptionId"));
												}

												if(jsonInnerObject.has("iAreaId")){
												productOptionDB.setAreaId(jsonInnerObject.getString("iAreaId"));
												// Each option carrying iAreaId overwrites the
												// product's area id, so the last such option decides
												// it, over area_id.
												product.setAreaId(jsonInnerObject.getString("iAreaId"));
												}

												if(jsonInnerObject.has("iOptionId")){
													productOptionDB.setOptionId(jsonInnerObject.getString("iOptionId"));
													}

												// option_id, when present, replaces any iOptionId
												// value for the stored option.
												if(jsonInnerObject.has("option_id")){
												productOptionDB.setOptionId(jsonInnerObject.getString("option_id"));

												}

												if(jsonInnerObject.has("vName")){
												productOptionDB.setName(jsonInnerObject.getString("vName"));
												}

												if(jsonInnerObject.has("iProductId")){
												productOptionDB.setProductId(jsonInnerObject.getString("iProductId"));

												}

												if(jsonInnerObject.has("eStatus")){
												productOptionDB.setStatus(jsonInnerObject.getString("eStatus"));

												}

												if(jsonInnerObject.has("dtProductoptionsModifiedDate")){
												productOptionDB.setModifiedDate(jsonInnerObject.getString("dtProductoptionsModifiedDate"));

												}

												if(jsonInnerObject.has("option_name")){
												productOptionDB.setOptionName(jsonInnerObject.getString("option_name"));

												}

												// A row is inserted per option; any earlier rows
												// were removed by the delete above.
												coffee.getMySQLiteHelper(returnactivity).insertProductOptionDB(productOptionDB);
											    // getString throws when option_id, price or
											    // option_name is missing; the outer catch then skips
											    // every later step, so the product is neither
											    // inserted nor is the sync time saved, yet the
											    // partly filled product is still returned.
											    coffee.getMySQLiteHelper(returnactivity).updateOptionData(jsonInnerObject.getString("option_id"),
                                        			   jsonInnerObject.getString("price"),
                                        			   jsonInnerObject.getString("option_name"),
                                        			   optionStatus);

											}

										   }

								    }
								    product.setProductOptions(optionsList);
							    }

			    				final List<Product> productList = new ArrayList<Product>();
							    productList.add(product);
							    // insertProducts takes a list, so the single product is wrapped in
							    // one.
							    coffee.getMySQLiteHelper(returnactivity).insertProducts(productList);

							    final SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(returnactivity);
							   //update time in shared pref
								   pref.getString("product_listing_sync_time", "");

							      final SharedPreferences.Editor editor = pref.edit();
							          // sync_time is read with getString after the product is
							          // inserted; when it is missing the product stays stored but
							          // the previous sync time is kept.
							          editor.putString("product_listing_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
							          editor.commit();
			    			 }

			    		}//iSuccess
			    	}

			     }

		   }catch(Exception e){
			   e.printStackTrace();
		   }

		return product;

  }

		/**
		 * Posts postparameters as a UTF-8 form to url and reads the first array element into an
		 * OrderReceipt. The receipt is never null: on an empty body, success other than 1 or any
		 * exception it is returned with only the fields set before that point. The request runs on
		 * the calling thread, so on Android it must not be called from the main thread.
		 */
		public static OrderReceipt buySubscriptionParsing(final Coffee coffee,final String url,
				final List<NameValuePair> postparameters) {

			// Created up front so every path, including the catch, returns the same non-null
			// objects.
			OrderReceipt orderReciept = new OrderReceipt();
			BuySubscriptionData buySubscriptionData = new BuySubscriptionData();
			OrderHistory orderHistory = new OrderHistory();
			OrderSubscription orderSubscription = new OrderSubscription();

			// getting data from server

			final HttpClient client = new DefaultHttpClient();
			final HttpPost httppost = new HttpPost(url);

			try {

				httppost.setEntity(new UrlEncodedFormEntity(postparameters,
						"UTF-8"));

				final HttpResponse respose = client.execute(httppost);
				final String result = EntityUtils.toString(respose.getEntity());

				if (!TextUtils.isEmpty(result)) {
					final JSONArray jsonArray = new JSONArray(result);
					if (jsonArray.length() > 0) {
						// check for success = 0 / 1
						if (jsonArray.getJSONObject(0).getInt("success") == 1) {
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							if(jsonObject!=null){

								if(jsonObject.has("order_id")){
									orderReciept.setOrderId(jsonObject.getString("order_id"));
								}

								if(jsonObject.has("sync_time")){
									orderReciept.setSyncTime(jsonObject.getString("sync_time"));
								}

								// success is kept as the string form of the value checked above.
								if(jsonObject.has("success")){
									orderReciept.setSuccess(jsonObject.getString("success"));
								}

								if(jsonObject.has("message")){
									orderReciept.setMessage(jsonObject.getString("message"));
								}

								if(jsonObject.has("buySubscriptionData")){
									JSONArray jsonArray1 = jsonObject.getJSONArray("buySubscriptionData");

									// Only the first element is read; an empty array throws, which
									// ends parsing with order_id and message set but no history or
									// subscription data attached.
									JSONObject jsonObject2 = jsonArray1.getJSONObject(0);
									if(jsonObject2!=null){

										if(jsonObject2.has("iUserSubscriptionId")){
											buySubscriptionData.setUserSubscriptionId(jsonObject2.getString("iUserSubscriptionId"));
										}

										if(jsonObject2.has("iOrderId")){
											buySubscriptionData.setOrderId(jsonObject2.getString("iOrderId"));
										}

										if(jsonObject2.has("iSubscriptionId")){
											buySubscriptionData.setSubscriptionId(jsonObject2.getString("iSubscriptionId"));
										}

										if(jsonObject2.has("iUserId")){
											buySubscriptionData.setUserId(jsonObject2.getString("iUserId"));
										}

										if(jsonObject2.has("dStartDate")){
											buySubscriptionData.setStartDate(jsonObject2.getString("dStartDate"));
										}

										if(jsonObject2.has("dEndDate")){
											buySubscriptionData.setEndDate(jsonObject2.getString("dEndDate"));
										}

										if(jsonObject2.has("dBanFor")){
											buySubscriptionData.setBanFor(jsonObject2.getString("dBanFor"));
										}

										if(jsonObject2.has("iLocationIds")){
											buySubscriptionData.setLocationId(jsonObject2.getString("iLocationIds"));
										}

										if(jsonObject2.has("vLocation")){
											buySubscriptionData.setLocation(jsonObject2.getString("vLocation"));
										}

										if(jsonObject2.has("vSubscription")){
											buySubscriptionData.setSubscription(jsonObject2.getString("vSubscription"));
										}

										if(jsonObject2.has("vPrice")){
											buySubscriptionData.setPrice(jsonObject2.getString("vPrice"));
										}

										if(jsonObject2.has("eStatus")){
											buySubscriptionData.setStatus(jsonObject2.getString("eStatus"));
										}

										if(jsonObject2.has("vSubscriptionCode")){
											buySubscriptionData.setSubscriptionCode(jsonObject2.getString("vSubscriptionCode"));
										}

										if(jsonObject2.has("vOrderCode")){
											buySubscriptionData.setOrderCode(jsonObject2.getString("vOrderCode"));
										}

										if(jsonObject2.has("dtUpdatedDate")){
											buySubscriptionData.setUpdatedDate(jsonObject2.getString("dtUpdatedDate"));
										}
									}
								}

								if(jsonObject.has("order_history")){
									JSONArray orderHistoryArray = jsonObject.getJSONArray("order_history");
									// Same first-element rule as buySubscriptionData: an empty
									// order_history array ends parsing here.
									JSONObject jsonObject3 =  orderHistoryArray.getJSONObject(0);
									if(jsonObject3!=null){
										if(jsonObject3.has("iOrderId")){
											orderHistory.setOrderId(jsonObject3.getString("iOrderId"));
										}

										if(jsonObject3.has("vSubscriptionId")){
											orderHistory.setSubscriptionId(jsonObject3.getString("vSubscriptionId"));
										}

										if(jsonObject3.has("iUserId")){
											orderHistory.setUserId(jsonObject3.getString("iUserId"));
										}

										if(jsonObject3.has("iLocationIds")){
											orderHistory.setLocationId(jsonObject3.getString("iLocationIds"));
										}

										if(jsonObject3.has("vLocation")){
											orderHistory.setLocation(jsonObject3.getString("vLocation"));
										}

										if(jsonObject3.has("vOrderCode")){
											orderHistory.setOrderCode(jsonObject3.getString("vOrderCode"));
										}

										if(jsonObject3.has("dOrderedDate")){
											orderHistory.setOrderDate(jsonObject3.getString("dOrderedDate"));
										}

										if(jsonObject3.has("fTotalAmount")){
											orderHistory.setTotalAmount(jsonObject3.getString("fTotalAmount"));
										}

										if(jsonObject3.has("vComment")){
											orderHistory.setComment(jsonObject3.getString("vComment"));
										}

										if(jsonObject3.has("iCustomerMeetingFlag")){
											orderHistory.setCustomerMeetingFalg(jsonObject3.getString("iCustomerMeetingFlag"));
										}

										if(jsonObject3.has("vPaymentMethod")){
											orderHistory.setPaymentMethod(jsonObject3.getString("vPaymentMethod"));
										}

										if(jsonObject3.has("vTransactionID")){
											orderHistory.setTransactionId(jsonObject3.getString("vTransactionID"));
										}

										if(jsonObject3.has("iAreaId")){
											orderHistory.setAreaId(jsonObject3.getString("iAreaId"));
										}

										if(jsonObject3.has("vArea")){
											orderHistory.setArea(jsonObject3.getString("vArea"));
										}

										if(jsonObject3.has("eType")){
											orderHistory.setType(jsonObject3.getString("eType"));
										}

										if(jsonObject3.has("vGatewayOrderCode")){
											orderHistory.setGatewayOrderCode(jsonObject3.getString("vGatewayOrderCode"));
										}

										if(jsonObject3.has("vFee")){
											orderHistory.setFee(jsonObject3.getString("vFee"));
										}

										if(jsonObject3.has("time_ago")){
											orderHistory.setTimeAgo(jsonObject3.getString("time_ago"));
										}

										if(jsonObject3.has("order_subscription")){
											JSONArray orderSubscriptionArray = jsonObject3.getJSONArray("order_subscription");
											// Only the first subscription of the first history
											// entry is kept.
											JSONObject jsonObject4 = orderSubscriptionArray.getJSONObject(0);
											if(jsonObject4!=null){

												if(jsonObject4.has("iUserSubscriptionId")){
													orderSubscription.setUserSubscriptionId(jsonObject4.getString("iUserSubscriptionId"));
												}

												if(jsonObject4.has("iOrderId")){
													orderSubscription.setOrderId(jsonObject4.getString("iOrderId"));
												}

												if(jsonObject4.has("iSubscriptionId")){
													orderSubscription.setSubscriptionId(jsonObject4.getString("iSubscriptionId"));
												}

												if(jsonObject4.has("iUserId")){
													orderSubscription.setUserId(jsonObject4.getString("iUserId"));
												}

												if(jsonObject4.has("dStartDate")){
													orderSubscription.setStartDate(jsonObject4.getString("dStartDate"));
												}

												if(jsonObject4.has("dEndDate")){
													orderSubscription.setEndDate(jsonObject4.getString("dEndDate"));
												}

												if(jsonObject4.has("dBanFor")){
													orderSubscription.setBanFor(jsonObject4.getString("dBanFor"));
												}

												if(jsonObject4.has("iLocationIds")){
													orderSubscription.setLocationId(jsonObject4.getString("iLocationIds"));
												}

												if(jsonObject4.has("vLocation")){
													orderSubscription.setLocation(jsonObject4.getString("vLocation"));
												}

												if(jsonObject4.has("vSubscription")){
													orderSubscription.setSubscription(jsonObject4.getString("vSubscription"));
												}

												if(jsonObject4.has("vPrice")){
													orderSubscription.setPrice(jsonObject4.getString("vPrice"));
												}

												if(jsonObject4.has("vSubscriptionCode")){
													orderSubscription.setSubscriptionCode(jsonObject4.getString("vSubscriptionCode"));
												}

											}
										}

									}
								}

								// Attached even when the reply had no order_history or
								// buySubscriptionData, so callers get empty objects rather than
								// null.
								orderHistory.setOrderSubscription(orderSubscription);
								orderReciept.setOrderHistory(orderHistory);

								orderReciept.setBuySubscriptionData(buySubscriptionData);

							}

						} // iSuccess
					} // json length
				}

			} catch (Exception ex) {

				ex.printStackTrace();
				// Returns whatever was filled before the exception; history and subscription data
				// are attached only if parsing reached the lines above.
				return orderReciept;
			}

			return orderReciept;

		}

}
