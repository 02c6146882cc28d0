/*
 * Loads the contacts stored for an address through the repository resolved by Factory. Each
 * contact becomes a ContatoContrato holding its description, its name and the back-office id of
 * its contact type. The result is an empty list when the repository finds nothing and null when
 * the query throws SQLException, so callers must tell these two cases apart.
 */
package br.com.brarirex.forcadevenda.adapters;

import br.com.brarirex.forcadevenda.adapters.interfaces.IContatoAdapter;
import br.com.brarirex.forcadevenda.domain.models.Contato;
import br.com.brarirex.forcadevenda.domain.models.Endereco;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IContatoRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.http.ContractRequest.ContatoContrato;

import com.brarirex.utilities.factory.implementation.Factory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ContatoAdapter implements IContatoAdapter {

    /**
     * Converte os contatos de um endereco em uma lista de contatos contrato.
     * @param endereco Endereco à ser convertido.
     * @return Lista de contatos, ou null se a consulta falhar.
     */
    @Override
    public List<ContatoContrato> converterPorEndereco(Endereco endereco) {

        IContatoRepository repositorioContato = Factory.getInstance().getInstanceFor(IContatoRepository.class);
        List<ContatoContrato> contatoContratos = new ArrayList<ContatoContrato>();

        try {

            List<Contato> contatos = repositorioContato.obterPorEndereco(endereco);

            // Null and empty results both fall through and leave the empty list. Each contact must
            // have a tipo de contato, because its back-office id is read without a check.
            if(contatos != null && !contatos.isEmpty()) {
                for (Contato contato : contatos) {
                    ContatoContrato contatoContrato = new ContatoContrato();
                    contatoContrato.setDescricao(contato.getDescricao());
                    contatoContrato.setIdentificadorRetaguardaTipoContato(contato.getTipoContato().getIdentificadorRetaguarda());
                    contatoContrato.setNome(contato.getNome());

                    contatoContratos.add(contatoContrato);
                }
            }
        } catch (SQLException e) {

            // A failed query drops any contracts already built and yields null, not a partial
            // list.
            contatoContratos = null;
        }

        return  contatoContratos;
    }
}
