/*
 * Looks up a product's stock online through the product-company service, off the UI thread. The
 * service result is delivered to a callback that overwrites the stored product (null on failure),
 * and doInBackground returns whatever that field holds once then() has returned.
 */
package br.com.brarirex.forcadevenda.activities.tasks;

import android.os.AsyncTask;

import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IProdutoEmpresaService;

import com.brarirex.utilities.factory.implementation.Factory;

import org.jboss.aerogear.android.Callback;

public class AsyncTaskConsultaEstoqueProdutoEmpresa extends AsyncTask<Void, Void, ProdutoEmpresa> {
	/**
	 * Starts as the product passed in and is replaced by the callback with the fetched product, or
	 * null after a failure.
	 */
	ProdutoEmpresa produtoEmpresa;

	public AsyncTaskConsultaEstoqueProdutoEmpresa(ProdutoEmpresa produtoEmpresa) {
		this.produtoEmpresa = produtoEmpresa;
	}

	@Override
	protected ProdutoEmpresa doInBackground(Void... voids) {
		IProdutoEmpresaService produtoEmpresaService = Factory.getInstance().getInstanceFor(IProdutoEmpresaService.class);
		produtoEmpresaService.consultarEstoqueOnline(produtoEmpresa).then(new Callback<ProdutoEmpresa>() {
			@Override
			public void onSuccess(ProdutoEmpresa produtoEmpresa) {
				try {
					AsyncTaskConsultaEstoqueProdutoEmpresa.this.produtoEmpresa = produtoEmpresa;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Exception ex) {
				AsyncTaskConsultaEstoqueProdutoEmpresa.this.produtoEmpresa = null;
				ex.printStackTrace();
			}
		});

		// This is the fetched product only if the callback has already run by this point; if not,
		// it is still the object given to the constructor.
		return produtoEmpresa;
	}
}
