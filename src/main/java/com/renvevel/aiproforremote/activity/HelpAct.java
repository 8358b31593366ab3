/*
 * Shows a help screen with eight question buttons and eight answer texts; tapping a question hides
 * every answer and shows only the matching one. onCreate inflates the layout, hides all top-bar
 * buttons and sets this activity as the bar's listener, then findWidget binds the views and
 * initWidget attaches one shared ClickEvent to all eight buttons. The answer is looked up by id
 * name built from the button's tag, so each button's tag and the answer ids must match.
 */
package com.renvevel.aiproforremote.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

public class HelpAct extends Activity implements TopFunctionBarInterface {

	
    Button question1;
    Button question2;
    Button question3;
    Button question4;
    Button question5;
    Button question6;
    Button question7;
    Button question8;
    
    TextView answer1;
    TextView answer2;
    TextView answer3;
    TextView answer4;
    TextView answer5;
    TextView answer6;
    TextView answer7;
    TextView answer8;
    
    TopFunctionBar topFunctionBar;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_help);
        
        
        topFunctionBar = (TopFunctionBar)findViewById(R.id.act_main_topfunctionbar);
		// Only the back callback does anything here; the other bar callbacks are empty.
		topFunctionBar.hideAllBtn();
		topFunctionBar.setResponse(this);

        findWidget();
        initWidget();        
    }
	
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickFunctionBtn() {
		
	}

	@Override
	public void onClickChooseBtn() {
		
	}

	@Override
	public void onClickMore(boolean bState) {
		
	}
    
    public void findWidget(){
    	question1 = (Button)findViewById(R.id.question1);
    	question2 = (Button)findViewById(R.id.question2);
    	question3 = (Button)findViewById(R.id.question3);
    	question4 = (Button)findViewById(R.id.question4);
    	question5 = (Button)findViewById(R.id.question5);
    	question6 = (Button)findViewById(R.id.question6);
    	question7 = (Button)findViewById(R.id.question7);
    	question8 = (Button)findViewById(R.id.question8);
    	
    	answer1 = (TextView)findViewById(R.id.answer1);
    	answer2 = (TextView)findViewById(R.id.answer2);
    	answer3 = (TextView)findViewById(R.id.answer3);
    	answer4 = (TextView)findViewById(R.id.answer4);
    	answer5 = (TextView)findViewById(R.id.answer5);
    	answer6 = (TextView)findViewById(R.id.answer6);
    	answer7 = (TextView)findViewById(R.id.answer7);
    	answer8 = (TextView)findViewById(R.id.answer8);
    	// On the "2k" platform the eighth answer shows a different text.
    	if(Application.getPlatform().equals("2k")){
    		answer8.setText(R.string.answer8_2k);
    	}
    	
    }
    
    public void allViewGone(){
    	answer1.setVisibility(View.GONE);
    	answer2.setVisibility(View.GONE);
    	answer3.setVisibility(View.GONE);
    	answer4.setVisibility(View.GONE);
    	answer5.setVisibility(View.GONE);
    	answer6.setVisibility(View.GONE);
    	answer7.setVisibility(View.GONE);
    	answer8.setVisibility(View.GONE);
    }
    
    public void initWidget(){
    	// One listener instance serves all eight buttons and tells them apart by their tags.
    	ClickEvent event = new ClickEvent();
    	for (Button question : new Button[]{question1, question2, question3, question4, question5, question6, question7, question8}) {
    		question.setOnClickListener(event);
    	}
    }
    
    class ClickEvent implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Hiding every answer first leaves at most one visible after the tap.
			allViewGone();
			// The cast requires each button's tag to be a String.
			String index = (String)v.getTag();
			// The tag must be a number string: tag "3" gives the id name "answer3".
			int ResId = getResources().getIdentifier("answer"+index, "id", getPackageName());
			TextView tv_answer = (TextView)findViewById(ResId);
			tv_answer.setVisibility(View.VISIBLE);
		}
    }
}
