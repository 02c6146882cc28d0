/*
 * Saves and reads the links between a payment term and its payment forms, each link tagged as
 * entry (AVISTA) or installment (PARCELADO). gravar walks the term's entry forms first and then
 * its installment forms. It resolves each form by code through IFormaPagamentoService into the
 * shared formaPagamentoCarregada field, then saves a link that reuses the id of any existing link
 * for the same term, form and type.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.domain.models.FormaPagamento;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.models.Prazo_FormaPagamento;
import br.com.brarirex.forcadevenda.domain.models.enumerador.TipoPagamento;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IPrazo_FormaPagamentoRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IFormaPagamentoService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IPrazo_FormaPagamentoService;

import com.brarirex.utilities.factory.implementation.Factory;

import java.sql.SQLException;
import java.util.List;

import org.jboss.aerogear.android.Callback;

public class Prazo_FormaPagamentoService implements IPrazo_FormaPagamentoService {

    /**
     * Written by the getOffLine callbacks; a failed lookup clears it. gravar reads it right after
     * carregarFormaPagamento and never clears it between items.
     */
    private FormaPagamento formaPagamentoCarregada;
    private IPrazo_FormaPagamentoRepository repositorio;

    public Prazo_FormaPagamentoService(IPrazo_FormaPagamentoRepository prazo_formaPagamentoRepository) {
        this.repositorio = prazo_formaPagamentoRepository;
    }

    public static void register() {
        // Registers this class for IPrazo_FormaPagamentoService, with
        // IPrazo_FormaPagamentoRepository as the constructor dependency.
        Factory.getInstance().register(IPrazo_FormaPagamentoService.class, Prazo_FormaPagamentoService.class, IPrazo_FormaPagamentoRepository.class);
    }

    @Override
    public void gravar(Prazo prazo) throws SQLException {
        int i;
        // Each form listed on the term is looked up again by its code, so the saved link refers to
        // the locally stored form. A null or failed lookup skips the item.
        for (i = 0; i < prazo.getFormasPagamentosEntrada().size(); i++) {

            carregarFormaPagamento(prazo.getFormasPagamentosEntrada().get(i).getCodigo());

            if (formaPagamentoCarregada != null) {
                Prazo_FormaPagamento prazo_formaPagamento_carregada;
                Prazo_FormaPagamento prazo_formaPagamento;

                prazo_formaPagamento_carregada = repositorio.retornarPorPrazoFormaPagamentoTipo(prazo, formaPagamentoCarregada, TipoPagamento.AVISTA);
                prazo_formaPagamento = new Prazo_FormaPagamento(prazo, formaPagamentoCarregada, TipoPagamento.AVISTA);

                // When a link for this term, form and type already exists, the new object takes
                // its id, so the save is made with that existing id.
                if (prazo_formaPagamento_carregada != null)
                    prazo_formaPagamento.setId(prazo_formaPagamento_carregada.getId());

                repositorio.gravar(prazo_formaPagamento);
            }
        }

        // Same steps for installment forms, tagged PARCELADO. The shared counter starts again at
        // 0.
        for (i = 0; i < prazo.getFormasPagamentosParcelas().size(); i++) {

            carregarFormaPagamento(prazo.getFormasPagamentosParcelas().get(i).getCodigo());

            if (formaPagamentoCarregada != null) {
                Prazo_FormaPagamento prazo_formaPagamento_carregada;
                Prazo_FormaPagamento prazo_formaPagamento;

                prazo_formaPagamento_carregada = repositorio.retornarPorPrazoFormaPagamentoTipo(prazo, formaPagamentoCarregada, TipoPagamento.PARCELADO);
                prazo_formaPagamento = new Prazo_FormaPagamento(prazo, formaPagamentoCarregada, TipoPagamento.PARCELADO);

                if (prazo_formaPagamento_carregada != null)
                    prazo_formaPagamento.setId(prazo_formaPagamento_carregada.getId());

                repositorio.gravar(prazo_formaPagamento);
            }

        }

    }

    private void carregarFormaPagamento(String codigo) {
        // A fresh IFormaPagamentoService is resolved from Factory on each call.
        IFormaPagamentoService formaPagamentoService = Factory.getInstance().getInstanceFor(IFormaPagamentoService.class);

        formaPagamentoService.getOffLine(codigo).then(new Callback<FormaPagamento>() {
            @Override
            public void onSuccess(FormaPagamento formaPagamento) {
                formaPagamentoCarregada = formaPagamento;
            }

            @Override
            public void onFailure(Exception e) {
                // A failed lookup is printed and clears formaPagamentoCarregada, so the item is skipped.
                formaPagamentoCarregada = null;
                e.printStackTrace();
            }
        });
    }

    @Override
    public List<Prazo_FormaPagamento> retornarPorPrazo(Prazo prazo) throws SQLException {
        // Returns the term's links of both types. The reading methods in PrazoService split them
        // into entry and installment lists.
        return repositorio.retornarPorPrazo(prazo);
    }

}
