/*
 * Payment method access: local save, remove and lookups are synchronous and throw SQLException,
 * while the back-office lookup, import and count return an IPromise.
 */
package br.com.brarirex.forcadevenda.domain.repositories.interfaces;

import br.com.brarirex.forcadevenda.domain.models.FormaPagamento;

import com.brarirex.utilities.promise.IPromise;

import java.sql.SQLException;
import java.util.List;

public interface IFormaPagamentoRepository {
    void gravar(FormaPagamento formaPagamento) throws SQLException;
    void removerPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException;
    FormaPagamento getOffLine(String identificador) throws SQLException;
    IPromise<FormaPagamento> getPorIdentificadorRetaguarda(String identificadorRetaguarda);
    List<FormaPagamento> getPorTrecho(String trecho) throws SQLException;
    /**
     * Paged only by page number and size, with no version argument, so each import fetches without
     * a version filter.
     */
    IPromise<List<FormaPagamento>> importar(int pagina, int quantidade);
    IPromise<Integer> consultarQuantidadeRegistros();
}
