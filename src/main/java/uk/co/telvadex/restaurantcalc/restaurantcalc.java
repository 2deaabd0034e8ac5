/*
 * Splits a restaurant bill plus tip among a group of people and lets each person's share be
 * changed, with the others absorbing the difference. Calc builds one table row per person and
 * gives each widget an id of row plus an offset: 1000 for the slider, 2000 for the amount text,
 * 3000 for the fix box and 4000 for the group box. recalc later finds every widget through those
 * ids. The shared state is the amount array and lastTip, so recalc does nothing useful until Calc
 * has built the rows.
 */
package uk.co.telvadex.restaurantcalc;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class restaurantcalc extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

	EditText numPeople, totalCost;
	TextView messages1, messages2;
	TableLayout peopleList;
	SeekBar tipBar;
	TextView tipLabel;
	/**
	 * Each person's share, tip included, indexed by row number; sized once to maxPeople.
	 */
	double amount [];
	/**
	 * Tip percentage the stored amounts currently include; recalc spreads only the difference from
	 * it.
	 */
	double lastTip;
	final String currencyFormat = "%1.2f";
	final int maxPeople = 100;
	/**
	 * Percent per tip bar step, so with 1 a progress of 10 means 10%.
	 */
	double tipResolution = 1;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.main);
        
        numPeople = (EditText) findViewById(R.id.NumPeople);
        totalCost = (EditText) findViewById(R.id.TotalCost);
        messages1 = (TextView) findViewById(R.id.Messages1);
        messages2 = (TextView) findViewById(R.id.Messages2);
        peopleList = (TableLayout) findViewById(R.id.PeopleList);
        tipBar = (SeekBar) findViewById(R.id.Tip);
        tipLabel = (TextView) findViewById(R.id.TipLabel);
        
        numPeople.setText("5");
        totalCost.setText("100");
        // With a resolution of 1 the bar runs from 0 to 41 steps.
        tipBar.setMax((int)(40/tipResolution)+1);
        lastTip = 10;
        tipBar.setProgress((int)(lastTip/tipResolution));
        tipBar.setOnSeekBarChangeListener(this);
        amount = new double[maxPeople];

        findViewById(R.id.Calc).setOnClickListener(this);
        findViewById(R.id.LessPeople).setOnClickListener(this);
        findViewById(R.id.MorePeople).setOnClickListener(this);
        registerForContextMenu(peopleList);
    }

    public void onClick(View v) {
    	int num;
    	try{
    		// A count that isn't a number makes every button do nothing.
    		num = Integer.valueOf(numPeople.getText().toString());
    	}catch(NumberFormatException nfe){
    		return;
    	}
        switch (v.getId()) {
        	case R.id.LessPeople:
        		// The buttons keep the count between 2 and maxPeople.
        		if(num > 2){
        			numPeople.setText(String.format("%d", num-1));
        		}
        	    break;
        	case R.id.MorePeople:
        		if(num < maxPeople){
        			numPeople.setText(String.format("%d", num+1));
        		}
        	    break;
    	    case R.id.Calc:
    	    	double total;
    	    	try{
    	    		total = Double.valueOf(totalCost.getText().toString());
    	    	}catch(NumberFormatException nfe){
    	    		break;
    	    	}
    	    	
    	    	if (total > 0){
    	    		peopleList.removeAllViews();

    	    		// Calc also raises the count to 2, matching recalc's num >= 2 check.
    	    		if(num <= 2){
    	    			numPeople.setText("2");
    	    			num = 2;
    	    		}
    	    		// For example, a total of 100 with a 10% tip split among 5 people gives 1.1 *
    	    		// 100 / 5 = 22.
    	    		double average = (1+0.01f*lastTip) * total / num;
    	    		if(num <= maxPeople){
    	    			tipLabel.setVisibility(View.VISIBLE);
    	    			tipBar.setVisibility(View.VISIBLE);
    	    			
    	    			for(int p=0; p<num; p++){
    	    				amount[p] = average;
    	    				TableRow across = new TableRow(this);
    	    				
    	    				// Row 0 has no group box because it has no row above to pass its
    	    				// amount into.
    	    				if(p==0){
    	    					TextView nolabel0 = new TextView(this);
    	    					across.addView(nolabel0);
    	    				}else{
	    	    				CheckBox c2 = new CheckBox(this);
	    	    				c2.setId(p+4000); 
	    	    				c2.setOnCheckedChangeListener(this);
	    	    				across.addView(c2);
    	    				}

    	    				TextView pname = new TextView(this);
    	    				pname.setText(String.format("#%d", p));
    	    				across.addView(pname);
    	    				
    	    				SeekBar pcost = new SeekBar(this);
    	    				// The slider counts hundredths of the currency and reaches 80% of the
    	    				// pre-tip total; for example, a total of 100 gives a max of 8000,
    	    				// which is 80.00.
    	    				pcost.setMax((int) (100*total*0.8));
    	    				pcost.setOnSeekBarChangeListener(this);
    	    				pcost.setId(p+1000);
    	    				across.addView(pcost);

    	    				TextView ptext = new TextView(this);
    	    				ptext.setId(p+2000);
    	    				across.addView(ptext);

    	    				CheckBox c = new CheckBox(this);
    	    				c.setId(p+3000);
    	    				across.addView(c);
    	    				peopleList.addView(across);

	    	    		}
    	    			String[] labels = new String[] {"\u2191 group", "", "", "", "fix \u2191"};
    	    			// The header labels sit above the group box column and the fix box column.
    	    			addTableHeader(peopleList, labels);
    	    		}
    		        peopleList.setColumnStretchable(2, true);

    		        // keep -1 with the tip unchanged gives zero excess, so this only fills in the
    		        // texts and messages.
    		        recalc(-1, 0);
                }
    	    	break;
        }
    }
    private void addTableHeader(TableLayout table, String[] strings){
    	TableRow header = new TableRow(this);
    	for (int i = 0; i < strings.length; i++){
    		TextView t = new TextView(this);
    		t.setText(strings[i]);
    		header.addView(t);
    	}
    	table.addView(header);
    }
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser){
			if(seekBar.getId() == R.id.Tip){
				recalc(-1, 0);
			} else {
				// Subtracting the slider offset recovers the row index.
				int p=seekBar.getId() - 1000;
				if(canChange(p)){
					recalc(p, ((double)progress)/100);
				}else{
					// A fixed row's slider snaps back to its stored amount.
					seekBar.setProgress((int)(amount[p]*100));
				}
			}
		}
	}
	
	boolean canChange(int row){
		return ! ((CheckBox)findViewById(row+3000)).isChecked();
	}
	
	/**
	 * Sets row keep to newval, or applies a tip change when keep is -1, then shifts the unfixed
	 * rows by the opposite amount so the shares still add up to the grossed-up total.
	 */
	void recalc(int keep, double newval){
		//scale peoples' payments to total
		//keep=row/person to keep fixed
		//sign of change = +ve -> add, -ve -> subtract

		double total;
		try{
			total = Double.valueOf(totalCost.getText().toString());
		}catch(NumberFormatException nfe){
			return;
		}
		double newtip = tipBar.getProgress() * tipResolution;
		// The rows that the last Calc built; the last child is the header row.
		int num = peopleList.getChildCount() - 1;
		if (num >= 2 && num <= maxPeople ){
		
			double excess;
			if( keep == -1){
				//adjusting tip
				excess = total * ((newtip - lastTip)*0.01f);
			} else{
				// A positive excess means the kept person now pays less, so the others must pay
				// more.
				excess = amount[keep] - newval;
			}
			int iter;
			double[] maxChange = new double[num];
			boolean[] fixed = new boolean[num];
			int i=0;
			int numCanChange = 0;
			for(; i<num; i++){
				fixed[i] = i==keep || !canChange(i);
				// No share may go below zero, so a row can give up at most its current amount.
				maxChange[i] = fixed[i] ? 0 : amount[i];
				if (!fixed[i]) numCanChange ++;
			}
			double[] change = new double[num];
			for(i=0; i<num; i++){
				change[i]=0;
			}
			if(excess > 0){
				//add equally to others
				double share = excess / numCanChange;
				for(i=0; i<num; i++){
					if(!fixed[i]){
						change[i] += share;
					}
				}
			} else {
				//take off others
				excess *= -1;
				// Each pass splits what is left evenly, and a row that reaches zero drops out. For
				// example, taking 30 from rows holding 5, 20 and 20: the first pass uses a share
				// of 10, so the first row gives 5 and the others give 10 each. The second pass
				// takes 2.5 more from each of the other two. The small threshold stops the loop at
				// rounding noise.
				for(iter = 1; excess > 0.000001 && numCanChange > 0; iter ++){
					double share = excess / numCanChange;
					for(i=0; i<num; i++){
						if(fixed[i]){
							continue;
						}
						if(maxChange[i] <= share){
							//item can't take its share
							change[i] -= maxChange[i];
							excess -= maxChange[i];
							fixed[i] = true;
							numCanChange--;
						} else{
							//item can take its share
							change[i] -= share;
							maxChange[i] -= share;
							excess -= share;
						}
					}
				}
			}
			for(i=0; i<num; i++){
				if(i==keep){
					amount[i]=newval;
				} else{
					amount[i] += change[i];
				}
			}
			// lastTip changes only here, so the next tip move is measured from this value.
			lastTip = newtip;
			
			double groupPay = 0;
			// Walking from the last row upward lets ticked "group" rows add their amounts to the
			// next unticked row above them, row 0 included.
			for(i = num-1; i>=0; i--){
				double value = amount[i];
				String text;
				if(i > 0){
					if(((CheckBox)findViewById(i+4000)).isChecked()){
						groupPay += value;
						text ="\u2191";
					} else{
						if (groupPay > 0){
							value += groupPay;
							groupPay = 0;
						}
						text =String.format(currencyFormat, value);
					}
				}else{
					// Row 0 shows its own amount plus anything still collected from the group rows
					// below it.
					text =String.format(currencyFormat, value + groupPay);
				}
				((TextView)findViewById(i+2000)).setText(text);
				((SeekBar)findViewById(i+1000)).setProgress((int)(100*amount[i]));
			}
			// For example, a total of 100 with a 10% tip gives 110 gross.
			double totalGross = total * (1+0.01f*newtip);
			double average = totalGross / num;
			// A decimal place is shown only when tip steps are fractional.
			String percentDecimalFormat = tipResolution < 1 ? "%1.1f" : "%1.0f" ;
			messages1.setText(String.format("#"+currencyFormat+" betwen %d with "+percentDecimalFormat+"%% tip",total,num, lastTip));
			messages2.setText(String.format(" = "+currencyFormat+" each, "+currencyFormat+" total", average, totalGross));
		}
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		super.onCreateContextMenu(menu, v, menuInfo);
		// These items appear on a long press of the people table, which onCreate registered.
		menu.add("Hello");
		menu.add("world");
		menu.add("blah");
	}
	public void onCheckedChanged (CompoundButton buttonView, boolean isChecked){
		// Toggling a fix or group box redraws with keep -1, so the amounts stay the same unless
		// the tip has moved.
		recalc(-1, 0);
	}
	/**
	 * These two callbacks are empty and exist only to satisfy the SeekBar listener interface.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {}
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
