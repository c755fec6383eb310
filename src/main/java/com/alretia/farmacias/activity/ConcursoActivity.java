/*
 * Shows a contest's pages in a swipeable pager with dot indicators, built from a Concurso passed
 * in the launching intent under CONCURSO_KEY. When a child activity started with request code 0
 * returns RESULT_OK and a true "finish" extra, this screen closes too, so one answer in the
 * registration form can end the whole contest flow.
 */
package com.alretia.farmacias.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.alretia.farmacias.R;
import com.alretia.farmacias.adapter.ConcursoAdapter;
import com.alretia.farmacias.base.ToolbarActivity;
import com.alretia.farmacias.model.Concurso;

import me.relex.circleindicator.CircleIndicator;

public class ConcursoActivity extends ToolbarActivity {

    public static final String CONCURSO_KEY = "CONCURSO_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle("¡Compra, regístra y gana!");
		setBackIconAsDisplayHome();
		setBackIconColor(R.color.farmaciasBlueColor);

        Concurso concurso = getIntent().getParcelableExtra(CONCURSO_KEY);
        ConcursoAdapter concursoAdapter = new ConcursoAdapter(this, concurso);
        ViewPager pager = (ViewPager) findViewById(R.id.concurso_pager);
        pager.setAdapter(concursoAdapter);
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.concurso_indicator);
        indicator.setViewPager(pager);

        sendAnalytic("Compra, registra y gana :: Bases del concurso");
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ConcursoRegistroActivity returns RESULT_OK with "finish" set to true after a rejected
        // registration, or after an accepted one when the user declines to register another
        // ticket.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("finish", false)) {
                finish();
            }
        }
    }

    @Override
	public int getLayoutResource() {
		return R.layout.concurso_activity;
	}
}
