/*
 * Keeps the links between a payment term (Prazo), a payment method (FormaPagamento) and a
 * TipoPagamento as Prazo_FormaPagamento records. Each save and lookup goes to
 * IPrazo_FormaPagamentoProvider, and any SQLException is passed on.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.FormaPagamento;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.models.Prazo_FormaPagamento;
import br.com.brarirex.forcadevenda.domain.models.enumerador.TipoPagamento;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IPrazo_FormaPagamentoRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IPrazo_FormaPagamentoProvider;

import com.brarirex.utilities.factory.implementation.Factory;

import java.sql.SQLException;
import java.util.List;

public class Prazo_FormaPagamentoRepository implements IPrazo_FormaPagamentoRepository {

    private final IPrazo_FormaPagamentoProvider provider;

    public static void register() {
        // The provider interface listed here is the constructor's only parameter type, so the two
        // must change together.
        Factory.getInstance().register(IPrazo_FormaPagamentoRepository.class, Prazo_FormaPagamentoRepository.class,
                IPrazo_FormaPagamentoProvider.class);
    }

    public Prazo_FormaPagamentoRepository(IPrazo_FormaPagamentoProvider provider) {
        this.provider = provider;
    }

    @Override
    public void gravar(Prazo_FormaPagamento prazo_formaPagamento) throws SQLException {
        provider.save(prazo_formaPagamento);
    }

    /**
     * Looks up by Prazo alone and returns a list, whereas the method below needs all three keys
     * and returns a single record.
     */
    @Override
    public List<Prazo_FormaPagamento> retornarPorPrazo(Prazo prazo) throws SQLException {
        return provider.retornarPorPrazo(prazo);
    }

    @Override
    public Prazo_FormaPagamento retornarPorPrazoFormaPagamentoTipo(Prazo prazo, FormaPagamento formaPagamento, TipoPagamento tipo) throws SQLException {
        return provider.retornarPorPrazoFormaPagamentoTipo(prazo, formaPagamento, tipo);
    }
}
