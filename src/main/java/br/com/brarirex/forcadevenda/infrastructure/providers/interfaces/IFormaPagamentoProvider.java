/*
 * FormaPagamento store with save, lookup by code, by identificadorRetaguarda or by a text
 * fragment, bulk removal and removal by identificadorRetaguarda.
 */
package br.com.brarirex.forcadevenda.infrastructure.providers.interfaces;

import br.com.brarirex.forcadevenda.domain.models.FormaPagamento;

import java.sql.SQLException;
import java.util.List;

public interface IFormaPagamentoProvider {
    void save(FormaPagamento formaPagamento) throws SQLException;
    FormaPagamento get(String codigo) throws SQLException;
    /**
     * Takes identificadorRetaguarda as an int, while removerPorIdentificadorRetaguarda takes it as
     * a String, so callers must convert between the two.
     */
    FormaPagamento getPorIdentificadorRetaguarda(int identificadorRetaguarda) throws SQLException;
    List<FormaPagamento> getPorTrecho(String trecho) throws SQLException;

    void removerRegistrosParaImportacao() throws SQLException;

    void removerPorIdentificadorRetaguarda(String identificadorRetaguarda) throws SQLException;
}
