package com.torvidex;

import android.text.TextUtils;
import android.view.View;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseSlidingFragmentActivity;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class HomeActivity extends BaseSlidingFragmentActivity implements View.OnClickListener
{
	private Coffee coffee;
	/**
	 * Stays true until a product in the current batch reports an issue. It gates the dialog and
	 * decides whether carts go online.
	 */
	boolean validatedProducts=true;
	
	/**
	 * Releases the server stock held by one area's online carts. It then either clears that area's
	 * cart, persisting each product first, or turns its products into offline carts. Nothing
	 * happens for a negative area number or when there is no network. The work runs on a new
	 * thread so the server call stays off the UI thread.
	 */
	public void releaseStock(final boolean clearCart, final int clearAreaNumber)
	{
		if (clearAreaNumber >= 0)
		{
			if (CommonUtil.isNetworkConnected(HomeActivity.this))
			{
				Thread releaseTh = new Thread(
	            new Runnable()
	            {
	                public void run()
	                {
	                	List<Product> clearCartList = coffee.getAreaOrderListByNumber(clearAreaNumber);
	                	
		    			List<Product> onlineCartlist = getOnlineCartsFromCartsList(clearCartList);			    			
		    			
		    			// Starts true, so an area with no online carts skips the server and goes
		    			// straight to clearing or converting. A false result from the server
		    			// leaves the local cart untouched.
		    			boolean removed = true;
		    			
		    			//Remove cart only if the stock was released in server
		    			if (onlineCartlist.size() > 0)
		    			{
		    				removed = TorviDexServer.releaseStockList(coffee, onlineCartlist);
		    			}
		    			
		    			if (removed)
		    			{
		    				if (clearCart)
		    				{
		    					if (clearCartList != null && clearCartList.size() > 0)
		    					{
		    						for (int j=0;j<clearCartList.size();j++)
		    	                    {
		    							// Each product is written to the local database before
		    							// clearCart drops the area.
		    							coffee.getMySQLiteHelper(HomeActivity.this).updateProduct(clearCartList.get(j));
		    	                    }
		    					}
		    					
		    					clearCart(clearAreaNumber);
		    				}
		    				else
		    				{
		    					final List<Product> offlineOrderList = coffee.getAreaOrderListByNumber(clearAreaNumber);
		    					createOfflineCarts(offlineOrderList);
		    				}
		    			}	
	                }
	            });
				releaseTh.start();
			}
		}
	}	
	
	/**
	 * Always returns a new list, never null. It is empty when allCarts is null or empty, and it
	 * keeps the order of allCarts.
	 */
	private List<Product> getOnlineCartsFromCartsList(List<Product> allCarts)
	{
		List<Product> onlineCarts = new ArrayList<Product>();
		
		if (allCarts != null && allCarts.size() > 0)
		{
			for (int i=0;i<allCarts.size();i++)
			{
				Product currentProduct = allCarts.get(i);
				if (currentProduct.isOnlineCart())
				{
					onlineCarts.add(currentProduct);
				}
			}			
		}
		
		return onlineCarts;
	}
	
	/*
	 when a customer freeze stock online, all the offline cart need to convert to online
	 */	
	private void freezeCurrentAreaSavedStock()
	{
		// Without a network connection nothing is sent, and offline carts stay as they are.
		if (CommonUtil.isNetworkConnected(HomeActivity.this))
		{
			checkCurrentAreaUniqOrderList();
    		
    		final List<Product> orderList = coffee.getCurrentAreaUniqOrderList();
    		
    		// Only products not yet online are sent. With none, no thread starts and the cart is
    		// unchanged.
    		final List<Product> offlineCarts = new ArrayList<Product>();
    		if (orderList.size() > 0)
    		{
    			for (int i=0;i<orderList.size();i++)
    			{
    				Product currentProduct = orderList.get(i);
    				
    				if (!currentProduct.isOnlineCart())
    	            {
    					offlineCarts.add(currentProduct);
    	            }
    			}    			
    		}    		
    		
    		if (offlineCarts.size() > 0)
    		{
    			Thread th = new Thread(
                new Runnable()
                {
                    // The server call blocks, so it runs here. Its results are applied inside
                    // runOnUiThread so this path changes the cart lists only on the UI thread.
                    public void run()
                    {
                    	//Freeze the offline stock in server
                		final List<Product> responseProducts = TorviDexServer.freezeOfflineStock(coffee, offlineCarts, getTotalForOfflineUniqProductsWithoutVat(offlineCarts));

                        //Update the carts on the UI thread
                        runOnUiThread(new Runnable()
                        {
                        	
                            public void run() 
                            {
                    			// On failure nothing changes, and the offline carts stay offline
                    			// for the next attempt.
                    			if (coffee.isSuccess())
                    			{ 
                    				// validatedProducts is reset before each batch. The first
                    				// product with a recognised issue shows the dialog and sets it
                    				// false, so one server response produces at most one dialog.
                    				validatedProducts=true;
                    				
                    				if (responseProducts != null && responseProducts.size() > 0)
                                    {
                    					for (int i=0;i<responseProducts.size();i++)
                                        {
                                        	Product responseProduct = responseProducts.get(i);
                                        	
                                        	// This list is read again for each response product
                                        	// because an expiry_date issue removes entries from
                                        	// it, so later products see the shortened list.
                                        	List<Product> currentOrderList = coffee.getCurrentAreaUniqOrderList();
                                    		if (currentOrderList != null && currentOrderList.size() > 0)
                                    		{
                                    			for (int j=0;j<currentOrderList.size();j++)
                                        		{
                                        			Product currentCart = currentOrderList.get(j);
                                        			// Pairs by Product.equals, so one response product
                                        			// updates every cart entry equal to it.
                                        			if (responseProduct.equals(currentCart))
                                        			{
                                        				validateProducts(responseProduct, currentCart);
                                        			}
                                        		}
                                    		}                                       	
                                        }
                    					
                    					// A single product with an issue keeps the whole area
                    					// offline. The menu count and session are then refreshed
                    					// from what is left, and the session ends when an
                    					// expiry_date removal emptied the area's order list.
                    					if (validatedProducts)
                    	            	{
                    						// Carts are switched to online only when no returned
                    						// product carried a recognised issue.
                    						createOnlineCarts(coffee.getCurrentAreaOrderList());
                    	            	}
                    	            	else
                    	            	{
                    	            		if(coffee.getCurrentAreaOrderList().size() > 0)
                    	                    {
                    	            			setMenuCount(coffee.getCurrentAreaOrderList().size(), coffee.getCurrentAreaNumber());
                    	            			setCartTotal("" +coffee.getCurrentAreaOrderList().size());
                    	                		startTheSession();
                    	                    }
                    	                    else
                    	                    {
                    	                    	clearTheSession();
                    	                    }
                    	            	}                                    	
                                    }                                    
                    			}
                            }
                        });
                    }
                });
    			th.start();
    		}
		}
	}
	
	/*
	 1, expiry date changed -> remove from cart and release stock in server
	 2, delivery time changed -> update delivery details in cart, mark as not deliverable
	 3, stock changed -> update cart
	 4, product price changed -> update cart
	 5, product name changed -> update cart
	 6, product option values changed -> update options and cart
	 7, option not available
	 8, vat changed
	 */
	private void validateProducts(Product responseProduct, Product cartProduct)
	{
		// The response is saved to the local database before any issue handling, even when the
		// issue matches none of the cases below.
		coffee.getMySQLiteHelper(HomeActivity.this).updateProduct(responseProduct);
		
		// Issue names are compared ignoring case, and getIssue must not return null. Any other
		// value leaves the cart and validatedProducts unchanged.
		if(responseProduct.getIssue().equalsIgnoreCase("expiry_date"))
    	{
			doExpiryDateIssue(cartProduct);
			
			// Every branch shows the dialog only while the flag is still true and then clears it.
			// The dialog therefore names the first changed product of the batch.
			if(validatedProducts)
        	{
				CommonUtil.showDialog(HomeActivity.this.getString(R.string.we_are_sorry), responseProduct.getName()+" "+HomeActivity.this.getString(R.string.has_been_changed_by_administrator_click_ok_to_update), HomeActivity.this.getString(R.string.ok), null, HomeActivity.this);
        	}
			
			validatedProducts=false;
    	}
		else if(responseProduct.getIssue().equalsIgnoreCase("delivery_time"))
    	{
    		doDeliveryTimeIssue(responseProduct, cartProduct);
    		
    		if(validatedProducts)
        	{
    			CommonUtil.showDialog(HomeActivity.this.getString(R.string.we_are_sorry), responseProduct.getName()+" "+HomeActivity.this.getString(R.string.has_been_changed_by_administrator_click_ok_to_update), HomeActivity.this.getString(R.string.ok), null, HomeActivity.this);
        	}
    		
    		validatedProducts=false;
    	}
		else if(responseProduct.getIssue().equalsIgnoreCase("stock"))
		{
			doStockIssue(responseProduct, cartProduct);
			
			if(validatedProducts)
        	{
				CommonUtil.showDialog(HomeActivity.this.getString(R.string.we_are_sorry), responseProduct.getName()+" "+HomeActivity.this.getString(R.string.has_been_changed_by_administrator_click_ok_to_update), HomeActivity.this.getString(R.string.ok), null, HomeActivity.this);
        	}
			
			validatedProducts=false;
		}
		else if(responseProduct.getIssue().equalsIgnoreCase("price"))
		{
			doPriceIssue(responseProduct, cartProduct);
			
			if(validatedProducts)
        	{
				CommonUtil.showDialog(HomeActivity.this.getString(R.string.we_are_sorry), responseProduct.getName()+" "+HomeActivity.this.getString(R.string.has_been_changed_by_administrator_click_ok_to_update), HomeActivity.this.getString(R.string.ok), null, HomeActivity.this);
        	}
			
			validatedProducts=false;
		}
		else if(responseProduct.getIssue().equalsIgnoreCase("product_name"))
        {
    		doProductNameIssue(responseProduct, cartProduct);
    		
    		if(validatedProducts)
        	{
    			CommonUtil.showDialog(HomeActivity.this.getString(R.string.we_are_sorry), responseProduct.getName()+" "+HomeActivity.this.getString(R.string.has_been_changed_by_administrator_click_ok_to_update), HomeActivity.this.getString(R.string.ok), null, HomeActivity.this);
        	}
    		
    		validatedProducts=false;
    	}
		else if(responseProduct.getIssue().equalsIgnoreCase("product_option_values"))
		{
			doProductOptionValuesIssues(responseProduct, cartProduct);
			
			if(validatedProducts)
        	{
				CommonUtil.showDialog(HomeActivity.this.getString(R.string.we_are_sorry), responseProduct.getName()+" "+HomeActivity.this.getString(R.string.has_been_changed_by_administrator_click_ok_to_update), HomeActivity.this.getString(R.string.ok), null, HomeActivity.this);
        	}
			
			validatedProducts=false;
		}
		else if(responseProduct.getIssue().equalsIgnoreCase("option_not_available"))
    	{
			doOptionNotAvailableIssue(responseProduct, cartProduct);
			
    		if(validatedProducts)
        	{
    			CommonUtil.showDialog(HomeActivity.this.getString(R.string.we_are_sorry), responseProduct.getName()+" "+HomeActivity.this.getString(R.string.has_been_changed_by_administrator_click_ok_to_update), HomeActivity.this.getString(R.string.ok), null, HomeActivity.this);
        	}
    		
    		validatedProducts=false;
    	}
		else if(responseProduct.getIssue().equalsIgnoreCase("vat_changed"))
		{
			doVatChangesIssue(responseProduct, cartProduct);
			
			if(validatedProducts)
        	{
				CommonUtil.showDialog(HomeActivity.this.getString(R.string.we_are_sorry), responseProduct.getName()+" "+HomeActivity.this.getString(R.string.has_been_changed_by_administrator_click_ok_to_update), HomeActivity.this.getString(R.string.ok), null, HomeActivity.this);
        	}
			
			validatedProducts=false;
		}
		
	}
	
	/**
	 * Removes every equal entry from both the uniq list and the full order list. It then releases
	 * only the quantity held online, which is the order count minus the offline cart count: 5
	 * ordered with 2 offline releases 3. The release runs on its own thread and its result is not
	 * read.
	 */
	private void doExpiryDateIssue(final Product responseProduct)
	{
		if(coffee.getCurrentAreaUniqOrderList()!=null && coffee.getCurrentAreaUniqOrderList().contains(responseProduct))
    	{
			coffee.getCurrentAreaUniqOrderList().removeAll(Collections.singleton(responseProduct));
			coffee.getCurrentAreaOrderList().removeAll(Collections.singleton(responseProduct));
			
			Thread th = new Thread(
            new Runnable()
            {
                public void run()
                {
                	TorviDexServer.releaseStock(coffee, responseProduct,(responseProduct.getOrderCount()-responseProduct.getOfflineCartCount()));
                }
            });
			th.start();
    	}
	}
	
	private void doDeliveryTimeIssue(Product responseProduct, Product cartProduct)
	{
		// Nothing changes unless cartProduct is in the uniq list. index is its first position.
		if(coffee.getCurrentAreaUniqOrderList()!=null && coffee.getCurrentAreaUniqOrderList().contains(cartProduct))
    	{
			int index=coffee.getCurrentAreaUniqOrderList().indexOf(cartProduct);
			
			// Each delivery field is copied only when the response has it, so a null keeps the
			// previous value. Deliverable is cleared in every case.
			if(responseProduct.getDeliveryDateString()!=null)
    		{
				cartProduct.setDeliveryDateString(responseProduct.getDeliveryDateString());
				coffee.getCurrentAreaUniqOrderList().get(index).setDeliveryDateString(responseProduct.getDeliveryDateString());
    		}
			if(responseProduct.getDeliveryDate()!= null)
    		{
				cartProduct.setDeliveryDate(responseProduct.getDeliveryDate());
				coffee.getCurrentAreaUniqOrderList().get(index).setDeliveryDate(responseProduct.getDeliveryDate());
    		}
			if(responseProduct.getDeliveryTime()!= null)
    		{
				cartProduct.setDeliveryTime(responseProduct.getDeliveryTime());
				coffee.getCurrentAreaUniqOrderList().get(index).setDeliveryTime(responseProduct.getDeliveryTime());
    		}
			
    		cartProduct.setDeliverable(false);
    		coffee.getCurrentAreaUniqOrderList().get(index).setDeliverable(false);
    		
    		// The full order list can hold several entries per product. Every entry with the same
    		// id, compared ignoring case, gets the same delivery values.
    		for(int i=0;i<coffee.getCurrentAreaOrderList().size();i++)
    		{
    			if(coffee.getCurrentAreaOrderList().get(i).getId().toString().equalsIgnoreCase(cartProduct.getId().toString()))
    			{
    				if(responseProduct.getDeliveryDateString()!=null)
    	    		{
    	    			coffee.getCurrentAreaOrderList().get(i).setDeliveryDateString(responseProduct.getDeliveryDateString());
    	    		}
    				if(responseProduct.getDeliveryDate()!= null)
    	    		{
    	    			coffee.getCurrentAreaOrderList().get(i).setDeliveryDate(responseProduct.getDeliveryDate());
    	    		}
    				if(responseProduct.getDeliveryTime()!= null)
    	    		{
    	    			coffee.getCurrentAreaOrderList().get(i).setDeliveryTime(responseProduct.getDeliveryTime());
    	    		}
    				
    	    		coffee.getCurrentAreaOrderList().get(i).setDeliverable(false);
    			}
    		}
    	}
	}
	
	private void doStockIssue(Product responseProduct, Product cartProduct)
	{
		// An empty or null stock in the response leaves both the cart and the order list
		// unchanged.
		if(!TextUtils.isEmpty(responseProduct.getStock()))
    	{
			cartProduct.setStock(responseProduct.getStock());
    		
    		if(coffee.getCurrentAreaOrderList()!=null)
        	{
    			for(int i=0;i<coffee.getCurrentAreaOrderList().size();i++)
    			{
    				if(coffee.getCurrentAreaOrderList().get(i).getId().toString().equalsIgnoreCase(cartProduct.getId().toString()))
        			{
        				coffee.getCurrentAreaOrderList().get(i).setStock(responseProduct.getStock());
        			}
    			}
        	}
    	}
	}
	
	/**
	 * Replaces the old VAT-inclusive unit price with the new one inside the stored total and keeps
	 * the rest of the total. For example, with a total of 150.00, VAT 25, old price 100 and new
	 * price 80: 150 - 125 + 100 = 125.00. The cart product's VAT is used on both sides. An empty
	 * price or total counts as 0.
	 */
	private void doPriceIssue(Product responseProduct, Product cartProduct)
	{
		String oldPrice=cartProduct.getPrice();
		String productPrice=responseProduct.getPrice();
		String oldTotalPrice=cartProduct.getTotalPrice();
		
		Double oldVatPrice=0.0;
		Double newVatPrice=0.0;
		
		Double price=0.0;
		Double totalPrice=0.0;
		if(!TextUtils.isEmpty(oldPrice))
		{
			price=Double.parseDouble(oldPrice);
			oldVatPrice=price;
			
			if(!TextUtils.isEmpty(cartProduct.getVatPercentage()))
			{
				double priceVat=Double.parseDouble(cartProduct.getVatPercentage());
				oldVatPrice= price+(price*priceVat/100);
			}
		}
		
		if(!TextUtils.isEmpty(productPrice))
		{
			price=Double.parseDouble(productPrice);
			newVatPrice=price;
			
			if(!TextUtils.isEmpty(cartProduct.getVatPercentage()))
			{
				double priceVat=Double.parseDouble(cartProduct.getVatPercentage());
				newVatPrice= price+(price*priceVat/100);
			}
		}
		
		if(!TextUtils.isEmpty(oldTotalPrice))
		{
			totalPrice=Double.parseDouble(oldTotalPrice);
		}
		
		//Subtracting old vat price and adding new vat price to change the total amount
		totalPrice=totalPrice-oldVatPrice+newVatPrice;
		
		// Locale.US forces a dot as the decimal separator, so the stored total parses back with
		// Double.parseDouble whatever the device locale.
		String formattedTotal=String.format(Locale.US,"%.2f", totalPrice);		
		
		// The raw response price is stored even when it is empty, in which case it counted as 0 in
		// the total above.
		cartProduct.setPrice(productPrice);
		cartProduct.setTotalPrice(formattedTotal);
		
		if(coffee.getCurrentAreaOrderList()!=null)
    	{
			// Each matching entry in the full order list is recomputed from its own stored price,
			// total and VAT, so entries with different totals each keep their own remainder.
			for(int i=0;i<coffee.getCurrentAreaOrderList().size();i++)
			{
				if(coffee.getCurrentAreaOrderList().get(i).getId().toString().equalsIgnoreCase(responseProduct.getId().toString()))
    			{
    				Product product=coffee.getCurrentAreaOrderList().get(i);
    				
    				oldPrice=product.getPrice();
    				productPrice=responseProduct.getPrice();
    				oldTotalPrice=product.getTotalPrice();
    				
    				oldVatPrice=0.0;
    				newVatPrice=0.0;
					
					price=0.0;
					totalPrice=0.0;
					
					if(!TextUtils.isEmpty(oldPrice))
					{
						price=Double.parseDouble(oldPrice);
						oldVatPrice=price;
						
						if(!TextUtils.isEmpty(product.getVatPercentage()))
						{
							double priceVat=Double.parseDouble(product.getVatPercentage());
							oldVatPrice= price+(price*priceVat/100);
						}
					}
					
					if(!TextUtils.isEmpty(productPrice))
					{
						price=Double.parseDouble(productPrice);
						newVatPrice=price;
						
						if(!TextUtils.isEmpty(product.getVatPercentage()))
						{
							double priceVat=Double.parseDouble(product.getVatPercentage());
							newVatPrice= price+(price*priceVat/100);
						}
					}
					
					if(!TextUtils.isEmpty(oldTotalPrice))
					{
						totalPrice=Double.parseDouble(oldTotalPrice);
					}
					
					totalPrice=totalPrice-oldVatPrice+newVatPrice;
					
					formattedTotal=String.format(Locale.US,"%.2f", totalPrice);
    				
					coffee.getCurrentAreaOrderList().get(i).setPrice(responseProduct.getPrice());
					coffee.getCurrentAreaOrderList().get(i).setTotalPrice(formattedTotal);
    			}
			}
    	}
	}
	
	private void doProductNameIssue(Product responseProduct, Product cartProduct)
	{
		cartProduct.setName(responseProduct.getName());
		
		if(coffee.getCurrentAreaOrderList()!=null && coffee.getCurrentAreaOrderList().contains(cartProduct))
    	{
			for(int i=0;i<coffee.getCurrentAreaOrderList().size();i++)
    		{
    			if(coffee.getCurrentAreaOrderList().get(i).getId().toString().equalsIgnoreCase(cartProduct.getId()))
    			{
    				coffee.getCurrentAreaOrderList().get(i).setName(responseProduct.getName());
    			}
    		}
    	}
	}
	
	private void doProductOptionValuesIssues(Product responseProduct, Product cartProduct)
	{
		// Options arrive as three parallel comma-separated lists, matched by position. An id
		// without a price or name at its position is skipped. For example, ids "4,7", prices "10"
		// and names "Milk,Soy" update only option 4.
		String optionIds=responseProduct.getSelectedOptions();
		String optionPrices=responseProduct.getSelectedOptionsPrices();
		String optionNames=responseProduct.getSelectedOptionNames();
		
		String[] splittedOprionIds=null;
		String[] splittedOptionPrices=null;
		String[] splittedOptionNames=null;
		
		if(!TextUtils.isEmpty(optionIds))
		{
			splittedOprionIds= optionIds.split(",");
		}
		if(!TextUtils.isEmpty(optionPrices))
		{
			splittedOptionPrices= optionPrices.split(",");
		}
		if(!TextUtils.isEmpty(optionNames))
		{
			splittedOptionNames= optionNames.split(",");
		}
		
		String id=null;
		String price=null;
		String name=null;
		
		if(splittedOprionIds!=null && splittedOprionIds.length>0)
		{
			for(int i=0;i<splittedOprionIds.length;i++)
			{
				id=splittedOprionIds[i];
				
				// price and name are reset for every id, so a shorter list never carries a value
				// over from the previous position.
				if(splittedOptionPrices!=null && i<splittedOptionPrices.length)
				{
					price=splittedOptionPrices[i];
				}
				else
				{
					price=null;
				}
				if(splittedOptionNames!=null && i<splittedOptionNames.length)
				{
					name=splittedOptionNames[i];
				}
				else
				{
					name=null;
				}
				
				if(id!=null && price!=null && name!=null)
				{
					coffee.getMySQLiteHelper(HomeActivity.this).updateOptionData(id, price, name,"Active");
					
					if(coffee.getCurrentAreaOrderList()!=null && coffee.getCurrentAreaOrderList().size()>0)
					{
						for(int j=0;j<coffee.getCurrentAreaOrderList().size();j++)
			    		{
							Product currentOrderProduct=coffee.getCurrentAreaOrderList().get(j);
							
							// The cast needs getSelectedOptionsSet to return a HashSet or null.
							// Any other Set type throws ClassCastException.
							HashSet<String> selectedOptionsSet=(HashSet<String>)currentOrderProduct.getSelectedOptionsSet();
							List<ProductOption> productOptions=currentOrderProduct.getProductOptions();
							
							String selectedOptions=currentOrderProduct.getSelectedOptions();
							String selectedOptionsPrices=currentOrderProduct.getSelectedOptionsPrices();
							String selectedOptionNames=currentOrderProduct.getSelectedOptionNames();
							
							if(!TextUtils.isEmpty(selectedOptions))
							{
								String[] splittedSelectedOptions=null;
								String[] splittedSelectedOptionsPrices=null;
								String[] splittedSelectedOptionNames=null;
								
								splittedSelectedOptions=selectedOptions.split(",");
								if(selectedOptionsPrices!=null)
								{
									splittedSelectedOptionsPrices=selectedOptionsPrices.split(",");
								}
								if(selectedOptionNames!=null)
								{
									splittedSelectedOptionNames=selectedOptionNames.split(",");
								}
								
								if(splittedSelectedOptions!=null && splittedSelectedOptions.length>0)
								{
									Double totalPriceForAllSelectedOptions=0.0;
									String updatedSelectedOptionIds="";
									String updatedSelectedOptionPrices="";
									String updatedSelectedOptionNames="";
									
									// Rebuilds the three strings in their original order. The new
									// price and name are swapped in wherever the id matches, and
									// the ids themselves are kept. The trailing comma is trimmed
									// afterwards.
									for(int k=0;k<splittedSelectedOptions.length;k++)
									{
										updatedSelectedOptionIds = updatedSelectedOptionIds+splittedSelectedOptions[k]+",";
										
										if(splittedSelectedOptions[k].equalsIgnoreCase(id))
										{
											//Replacing the new value in old array
											if(splittedSelectedOptionsPrices!=null && splittedSelectedOptionsPrices.length>k)
											{
												splittedSelectedOptionsPrices[k]=price;
											}
											if(splittedSelectedOptionNames!=null && splittedSelectedOptionNames.length>k)
											{
												splittedSelectedOptionNames[k]=name;
											}
										}
										
										// Empty price entries are left out of the sum instead of
										// being parsed. Non-numeric text still throws
										// NumberFormatException.
										if(splittedSelectedOptionsPrices!=null && k<splittedSelectedOptionsPrices.length && !TextUtils.isEmpty(splittedSelectedOptionsPrices[k]))
										{
											totalPriceForAllSelectedOptions=totalPriceForAllSelectedOptions+Double.parseDouble(splittedSelectedOptionsPrices[k]);
										}									
										
										if(splittedSelectedOptionsPrices!=null && k<splittedSelectedOptionsPrices.length)
										{
											updatedSelectedOptionPrices=updatedSelectedOptionPrices+splittedSelectedOptionsPrices[k]+",";
										}								
										if(splittedSelectedOptionNames!=null && k<splittedSelectedOptionNames.length)
										{
											updatedSelectedOptionNames=updatedSelectedOptionNames+splittedSelectedOptionNames[k]+",";
										}										
									}									
									
									if(updatedSelectedOptionIds!=null && updatedSelectedOptionIds.trim().endsWith(","))
									{
										updatedSelectedOptionIds=updatedSelectedOptionIds.substring(0,updatedSelectedOptionIds.length()-1);
									}
									if(updatedSelectedOptionPrices!=null && updatedSelectedOptionPrices.trim().endsWith(","))
									{
										updatedSelectedOptionPrices=updatedSelectedOptionPrices.substring(0,updatedSelectedOptionPrices.length()-1);
									}
									if(updatedSelectedOptionNames!=null && updatedSelectedOptionNames.trim().endsWith(","))
									{
										updatedSelectedOptionNames=updatedSelectedOptionNames.substring(0,updatedSelectedOptionNames.length()-1);
									}
									
									currentOrderProduct.setSelectedOptions(updatedSelectedOptionIds);
									currentOrderProduct.setSelectedOptionsPrices(updatedSelectedOptionPrices);
									currentOrderProduct.setSelectedOptionNames(updatedSelectedOptionNames);
									
									Double oldPrice=Double.parseDouble(responseProduct.getPrice());
									Double newPrice=0.0;
									
									// The total is the base price plus the sum of the selected
									// option prices, with VAT applied to the whole. For example,
									// base 30 with options 5 and 10 at VAT 25 gives 45 * 1.25 =
									// 56.25.
									Double totalPrice=totalPriceForAllSelectedOptions+oldPrice;
									
									//calculate vat price
									if(!TextUtils.isEmpty(responseProduct.getVatPercentage()))
									{
										double priceVat=Double.parseDouble(responseProduct.getVatPercentage());
										newPrice= totalPrice+(totalPrice*priceVat/100);
									}
									else
									{
										newPrice=totalPrice;
									}
									
									//Setting new total price with updated vat value
									String formattedTotal=String.format(Locale.US,"%.2f", newPrice);
									currentOrderProduct.setTotalPrice(formattedTotal);									
									
									// cartProduct is updated separately whenever the ids match,
									// because it is handled as its own object apart from the list
									// entry.
									if(currentOrderProduct.getId().toString().equalsIgnoreCase(cartProduct.getId().toString()))
		    	    				{
		    	    					cartProduct.setTotalPrice(formattedTotal);
		    	    					cartProduct.setSelectedOptions(updatedSelectedOptionIds);
		    	    					cartProduct.setSelectedOptionsPrices(updatedSelectedOptionPrices);
		    	    					cartProduct.setSelectedOptionNames(updatedSelectedOptionNames);
		    	    				}
								}															
							}
							
							// Matching option objects get the new name and price in place, and the
							// list is set back on the product.
							if(productOptions!=null && productOptions.size()>0)
							{
								for(int l=0;l<productOptions.size();l++)
								{
									ProductOption productOption=productOptions.get(l);
									if(productOption!=null && productOption.getId()!=null)
									{
										if(productOption.getId().equalsIgnoreCase(id))
										{
											productOption.setName(name);
											productOption.setPrice(price);
										}
									}
								}
								currentOrderProduct.setProductOptions(productOptions);
								if(currentOrderProduct.getId().toString().equalsIgnoreCase(cartProduct.getId().toString()))
	    	    				{
									cartProduct.setProductOptions(productOptions);
	    	    				}
							}
							
							if(selectedOptionsSet!=null && !selectedOptionsSet.contains(id))
							{
								selectedOptionsSet.remove(id);
								currentOrderProduct.setSelectedOptionsSet(selectedOptionsSet);
								
								if(currentOrderProduct.getId().toString().equalsIgnoreCase(cartProduct.getId().toString()))
	    	    				{
									cartProduct.setSelectedOptionsSet(selectedOptionsSet);
	    	    				}
							}
			    		}
					}
				}
			}
		}				
	}
}
